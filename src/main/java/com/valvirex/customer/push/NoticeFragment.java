/*
 * Lists notices in a ListView under a pull-to-refresh frame, twenty per page. Requests start only
 * from the refresh handler built in initListener. A refresh reloads page 1 through loadCallback,
 * which replaces the list, while load-more asks for the next page through loadMoreCallback, which
 * appends to it. Both callbacks end any running refresh, and for two server error codes they show
 * a login message, clear the stored login and open LoginActivity. showNotices rebuilds the adapter
 * from the shared notices list after each change.
 */
package com.valvirex.customer.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.base.BaseFragment;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.ProgressSubscriber;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.callback.Callbacks;
import com.valvirex.customer.net.entity.Notice;
import com.valvirex.customer.net.error.ApiError;
import com.valvirex.customer.user.LoginActivity;
import com.valvirex.customer.util.AppConstants;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.ToastUtil;
import com.valvirex.customer.view.pulltorefresh.ClassicPullFooter;
import com.valvirex.customer.view.pulltorefresh.CustomPullHeader;
import com.valvirex.customer.view.pulltorefresh.DefaultPtrHandler;
import com.valvirex.customer.view.pulltorefresh.PullLoadingDrawable;
import com.valvirex.customer.view.pulltorefresh.PtrFrameLayout;
import com.valvirex.customer.web.NoticeWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeFragment extends BaseFragment {
    @Bind(R.id.notice_list_view)
    ListView noticeListView;
    @Bind(R.id.pull_to_refresh)
    PtrFrameLayout mPullToRefreshView;
    private DefaultPtrHandler refreshHandler;
    private PullLoadingDrawable loadingDrawable;
    @Bind(R.id.loading_view)
    ImageView mLoadingView;

    /**
     * Item clicks index into this list, so it must match the rows shown.
     */
    private ArrayList<Notice> notices = new ArrayList<>();

    private ResultCallback<ArrayList<Notice>> loadMoreCallback = new ResultCallback<ArrayList<Notice>>() {
        @Override
        public void onSuccess(ArrayList<Notice> data) {
            // An empty or null page leaves the rows as they are, while the page counter stays
            // advanced.
            if ((mPullToRefreshView != null) && mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.refreshComplete();
            }
            if (data != null) {
                appendNotices(data);
            }
        }

        @Override
        public void onError(Throwable error) {
            ApiError e = (ApiError) error;
            // The failed page is asked for again by the next load-more.
            setPage(page - 1);
            if ((mPullToRefreshView != null) && mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.refreshComplete();
            }
            // Any other error code only ends the refresh, with no message.
            if ((e.getCode() == 10000) || (e.getCode() == 10001)) {
                ToastUtil.show(context, getString(R.string.login_invilide), 4);
                PrefsUtil.clearLoginInfo(context);
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }
        }
    };
    /**
     * The last page number asked for; it starts at 1 and every refresh resets it to 1. Example:
     * after a refresh it is 1, so load-more asks for 2; if that fails it goes back to 1, and the
     * next load-more asks for 2 again.
     */
    private int page = 1;
    private ResultCallback<ArrayList<Notice>> loadCallback = new ResultCallback<ArrayList<Notice>>() {
        @Override
        public void onSuccess(ArrayList<Notice> data) {
            if ((mPullToRefreshView != null) && mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.refreshComplete();
            }
            // 停止
            if ((loadingDrawable != null) && (mLoadingView != null) && (mLoadingView.getVisibility() == View.VISIBLE)) {
                loadingDrawable.stop();
                mLoadingView.setVisibility(View.GONE);
            }

            if (notices != null) {
                // Clearing first means a refresh never doubles entries; an empty page still
                // replaces the rows shown.
                notices.clear();
                appendNotices(data);
                // appendNotices returns early on an empty page without redrawing, so this call is
                // what clears the rows still on screen.
                if (notices.isEmpty()) {
                    showNotices(notices);
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            ApiError e = (ApiError) error;
            if ((mPullToRefreshView != null) && mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.refreshComplete();
            }
            if ((loadingDrawable != null) && (mLoadingView != null) && (mLoadingView.getVisibility() == View.VISIBLE)) {
                loadingDrawable.stop();
                mLoadingView.setVisibility(View.GONE);
            }
            if ((e.getCode() == 10000) || (e.getCode() == 10001)) {
                ToastUtil.show(context, getString(R.string.login_invilide), 4);
                PrefsUtil.clearLoginInfo(context);
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }
        }
    };

    public static NoticeFragment newInstance() {
        Bundle args = new Bundle();
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setPage(int page) {
        this.page = page;
    }

    /**
     * Wraps the callback in a CallbackSubscriber inside a ProgressSubscriber tied to the activity,
     * and asks for page p with a page size of 20. p is used as given, so callers set page first.
     */
    private void requestNotices(int p, ResultCallback callback) {
        Callbacks.CallbackSubscriber subscriber = new Callbacks.CallbackSubscriber<>(callback);

        Notice.NoticeRequest request = new Notice.NoticeRequest(this,
                new ProgressSubscriber<>(subscriber, getActivity(), false), p, 20);

        ApiClient.getInstance().sendRequest(request);

    }

    /**
     * initPullToRefresh starts in REFRESH mode; BOTH is set only when showNotices runs for a
     * logged-in user.
     */
    private void setRefreshMode(boolean isLogin) {

        if (isLogin) {

            mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.BOTH);

        } else {
            mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.REFRESH);

        }

    }

    /**
     * Null or empty pages are ignored entirely, including the redraw; anything else is added to
     * the end of notices, and the whole list is shown again.
     */
    private void appendNotices(ArrayList<Notice> data) {
        if ((data == null) || data.isEmpty()) {
            return;
        }
        notices.addAll(data);
        showNotices(notices);
    }

    private void reloadNotices() {
        setPage(1);
        requestNotices(page, loadCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initView(Bundle bundle) {
        // Removes the new_push counter that PushReceiver raises for each notice push.
        PrefsUtil.remove(context, "new_push");
        loadingDrawable = new PullLoadingDrawable(context, mLoadingView);
        mLoadingView.setImageDrawable(loadingDrawable);
        // The spinner runs until loadCallback stops it on the first result or error.
        loadingDrawable.start();
    }

    @Override
    protected void initListener() {

        refreshHandler = new DefaultPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is raised before the request; loadMoreCallback appends the results, or
                // steps the page back on failure.
                setPage(++page);
                requestNotices(page, loadMoreCallback);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadNotices();
            }
        };

        // refreshHandler must exist before initPullToRefresh installs it.
        initPullToRefresh();

    }

    private void initPullToRefresh() {

        mPullToRefreshView.setPtrHandler(refreshHandler);

        CustomPullHeader header = new CustomPullHeader(getActivity());
        mPullToRefreshView.setHeaderView(header);
        mPullToRefreshView.addPtrUIHandler(header);

        ClassicPullFooter footer = new ClassicPullFooter(getActivity());
        mPullToRefreshView.setFooterView(footer);
        mPullToRefreshView.addPtrUIHandler(footer);

        mPullToRefreshView.setPullToRefresh(true);
        mPullToRefreshView.setInterceptEventWhileWorking(true);
        mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.REFRESH);
        mPullToRefreshView.setDurationToBack(200);
        mPullToRefreshView.setDurationToClose(200);
        mPullToRefreshView.setResistance(1.7f);
        mPullToRefreshView.autoRefresh();

    }

    public void showNotices(final ArrayList<Notice> notices) {

        // The mode is worked out again on each call, so a login change takes effect at the next
        // list update.
        setRefreshMode(LoginState.isLoggedIn());

        List<Map<String, String>> mapArrayList = new ArrayList<>();

        Map<String, String> map = null;
        for (Notice notice : notices) {
            map = new HashMap<>();
            map.put("noticeTitle", notice.getTitle());
            map.put("noticeDate", notice.getUpdate_time());
            mapArrayList.add(map);
        }

        // A new SimpleAdapter is built on each call; the map keys must match the from array so
        // that title and date fill notice_title and notice_date.
        SimpleAdapter adapter = new SimpleAdapter(
                getActivity(),
                mapArrayList,
                R.layout.item_notice,
                new String[]{"noticeTitle", "noticeDate"},
                new int[]{R.id.notice_title, R.id.notice_date});

        noticeListView.setAdapter(adapter);

        noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowId) {

                // Row positions line up with the notices list because the adapter is built from it
                // in order, and the list is read at click time.
                int id = notices.get(position).getId();
                // The notice id is appended to notifyViewUrl to form the page address.
                String url = AppConstants.notifyViewUrl + id;
                String title = notices.get(position).getTitle();
                Intent intent = new Intent(getActivity(), NoticeWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                getActivity().startActivity(intent);
            }
        });

    }
}
