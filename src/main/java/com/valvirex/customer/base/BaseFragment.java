/*
 * Base fragment that keeps its host as both Context and Activity, inflates and binds the layout,
 * and runs the subclass hooks in a fixed order. The loading-dialog and error helpers cast the host
 * to BaseActivity or AppBaseActivity. A subclass must therefore only be hosted by such an
 * activity, or those calls throw ClassCastException.
 */
package com.valvirex.customer.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base for the home tabs. onCreateView inflates getLayoutId, binds, then runs initData, initView
 * and initListener; loadData runs from onActivityCreated. The view is rebuilt after a detach, and
 * the hooks run again then.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The host activity.
     */
    protected Context context;
    protected Activity activity;
    protected View rootView;

    protected abstract int getLayoutId();

    /**
     * 初始化数据，在 initView 之前调用
     */
    protected void initData() {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    protected void loadData() {
    }

    /**
     * The home toolbar's right button; the current tab handles it.
     */
    public void onRightButtonClick(View view) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored at attach time, before onCreateView, so the hooks and the cast helpers below can
        // use the host.
        this.context = context;
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding before initData lets every hook use the injected views. onDestroyView unbinds
        // them again.
        ButterKnife.bind(this, rootView);
        initData();
        initView(savedInstanceState);
        initListener();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadData waits for onActivityCreated so it runs once the host activity has been created,
        // after this fragment's view exists.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view references, so they are not held after the view is
        // destroyed.
        ButterKnife.unbind(this);
    }

    protected void showLoading() {
        ((BaseActivity) context).showDialog();
    }

    protected void hideLoading() {
        ((BaseActivity) context).dismissDialog();
    }

    /**
     * 请求失败时提示用户
     */
    protected void handleError(Throwable e) {
        ((AppBaseActivity) context).handleError(e);
    }
}
