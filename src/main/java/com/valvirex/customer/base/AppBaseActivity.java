/*
 * Adds three things to BaseActivity: a listener hook, a retry tap on the no-network placeholder,
 * and a common way to turn a failed request into a toast. Subclasses override the empty hooks.
 * handleError and getErrorMessage are the shared pieces, and BaseFragment also reaches them by
 * casting its host activity.
 */
package com.valvirex.customer.base;

import android.os.Bundle;
import android.view.View;

import com.sydsc.customer.R;
import com.valvirex.customer.util.NetworkUtils;
import com.valvirex.customer.util.ToastUtil;

import java.io.IOException;

/**
 * Base for most screens. BaseActivity.onCreate inflates, binds and runs initData then initView;
 * initListener follows here, and loadData runs from onPostCreate. Subclasses override what they
 * need.
 */
public abstract class AppBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initListener runs after super.onCreate has run initView, so the views it attaches
        // listeners to are already set up.
        initListener();
    }

    /**
     * 读取参数和数据，在 initView 之前调用
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * 设置监听，在 initView 之后调用
     */
    protected void initListener() {
    }

    @Override
    protected void loadData() {
    }

    /**
     * Tapping the layout's no_net_holder loads the data again.
     */
    protected void afterInitView() {
        // Layouts without a no_net_holder view are left alone.
        View noNetHolder = contentView.findViewById(R.id.no_net_holder);
        if (noNetHolder != null) {
            noNetHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry calls the same loadData the screen used at first, so a subclass's
                    // loadData must cope with running more than once.
                    loadData();
                }
            });
        }
    }

    /**
     * 请求失败时提示用户
     */
    public void handleError(Throwable e) {
        ToastUtil.show(this, getErrorMessage(e), 0);
    }

    /**
     * The HTTP status's wording, else the server's message, else the network failure's wording.
     */
    public String getErrorMessage(Throwable e) {
        String message = NetworkUtils.getErrorMessage(e);
        if (message == null) {
            // When NetworkUtils gives no wording, any IOException, or any error with a null
            // message, falls back to the internet_error string. Other errors show their own
            // message text.
            message = e instanceof IOException || e.getMessage() == null
                    ? getString(R.string.internet_error) : e.getMessage();
        }
        return message;
    }
}
