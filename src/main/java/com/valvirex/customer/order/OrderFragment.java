/*
 * Lists the user's orders in pages, with pull-to-refresh and load-more. A refresh asks for page 1,
 * and its callback replaces the orders shown; load-more asks for the next page, and its callback
 * appends. Both callbacks stop the refresh indicator, point the adapter at dataHolder's items and
 * switch load-more on or off from dataHolder.hasMore. The BaseFragment hooks do the wiring:
 * initData creates the loader, the adapter and the pull handler, initView configures the pull view
 * and the list, and loadData starts a refresh. A refresh also starts when the fragment is shown
 * again, or when it resumes with "load_list" stored.
 */
package com.valvirex.customer.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sydsc.customer.R;
import com.valvirex.customer.base.BaseFragment;
import com.valvirex.customer.net.error.ApiError;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.order.adapter.OrderListAdapter;
import com.valvirex.customer.user.LoginActivity;
import com.valvirex.customer.startup.PageData;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.ToastUtil;
import com.valvirex.customer.view.pulltorefresh.ClassicPullFooter;
import com.valvirex.customer.view.pulltorefresh.CustomPullHeader;
import com.valvirex.customer.view.pulltorefresh.DefaultPtrHandler;
import com.valvirex.customer.view.pulltorefresh.PtrFrameLayout;
import com.valvirex.customer.view.pulltorefresh.PtrHandler;

import java.util.ArrayList;

public class OrderFragment extends BaseFragment implements OrderListAdapter.OnItemClickListener {
    @Bind(R.id.recyclerview_order)
    RecyclerView recyclerviewOrder;
    @Bind(R.id.order_pull_refresh)
    PtrFrameLayout mPullToRefreshView;
    @Bind(R.id.blank_holder)
    RelativeLayout layout;
    /**
     * The page last requested. A refresh sets it to 1, each load-more raises it by one first, and
     * a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    private OrderDataLoader dataLoader;
    private OrderListAdapter adapter;
    private ArrayList<Datum> orders = new ArrayList<>();
    /**
     * Holds the orders shown. A refresh sets its items, load-more appends to them, and both click
     * paths index into them by position.
     */
    private PageData<Datum> dataHolder = new PageData<>();
    private PtrHandler ptrHandler;
    private OrderDataLoader.OrderDataCallback refreshCallback = new OrderDataLoader.OrderDataCallback() {
        @Override
        public void onError(ApiError error) {
            if (null != mPullToRefreshView && mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.refreshComplete();
            }
            // 登录失效，清除登录信息并跳转登录页
            if (null != error && (error.getCode() == 10000 || error.getCode() == 10001)) {
                ToastUtil.show(context, getString(R.string.login_invilide), 4);
                PrefsUtil.clearLoginInfo(context);
                Intent i = new Intent(context, LoginActivity.class);
                startActivity(i);
            }
        }

        @Override
        public void onSuccess(ArrayList<Datum> items) {
            // Views are null after onDestroyView unbinds; a late response changes nothing.
            if (null == mPullToRefreshView) {
                return;
            }
            if (mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.refreshComplete();
            }
            // A null result changes nothing. An empty first page shows blank_holder and a page
            // with orders hides it again; either replaces the orders shown.
            if (null != items) {
                if (items.size() == 0) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
                dataHolder.setItems(items);
                refreshAdapter();
            }
        }
    };
    private OrderDataLoader.OrderDataCallback loadMoreCallback = new OrderDataLoader.OrderDataCallback() {
        @Override
        public void onError(ApiError error) {
            // The page was not loaded, so the next load-more asks for it again.
            setPageIndex(pageIndex - 1);
            if (null != mPullToRefreshView && mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.refreshComplete();
            }
            if (null != error && (error.getCode() == 10000 || error.getCode() == 10001)) {
                ToastUtil.show(context, getString(R.string.login_invilide), 4);
                PrefsUtil.clearLoginInfo(context);
                Intent i = new Intent(context, LoginActivity.class);
                startActivity(i);
            }
        }

        @Override
        public void onSuccess(ArrayList<Datum> items) {
            // Views are null after onDestroyView unbinds; a late response changes nothing.
            if (null == mPullToRefreshView) {
                return;
            }
            if (mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.refreshComplete();
            }
            // Appends to the list installed by the last refresh; the new rows appear once
            // refreshAdapter notifies the adapter.
            dataHolder.getItems().addAll(items);
            refreshAdapter();
        }
    };

    private void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    private void loadOrders(int pageIndex, OrderDataLoader.OrderDataCallback callback) {
        dataLoader.load(getActivity(), pageIndex, callback);
    }

    public static BaseFragment newInstance() {
        return new OrderFragment();
    }

    private void initPullToRefresh() {
        // ptrHandler is assigned in initData. If this runs first, null is passed.
        mPullToRefreshView.setPtrHandler(ptrHandler);
        // The header and footer are each set as a view and also registered as UI handlers, so they
        // follow the pull state.
        CustomPullHeader header = new CustomPullHeader(getActivity());
        mPullToRefreshView.setHeaderView(header);
        mPullToRefreshView.addPtrUIHandler(header);
        ClassicPullFooter footer = new ClassicPullFooter(getActivity());
        mPullToRefreshView.setFooterView(footer);
        mPullToRefreshView.addPtrUIHandler(footer);
        mPullToRefreshView.setPullToRefresh(true);
        mPullToRefreshView.setInterceptEventWhileWorking(true);
        // Starts in refresh-only mode; refreshAdapter switches to BOTH once dataHolder reports
        // more pages.
        mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.REFRESH);
        mPullToRefreshView.setDurationToBack(200);
        mPullToRefreshView.setDurationToClose(200);
        mPullToRefreshView.setResistance(1.7f);
    }

    private void loadNextPage() {
        // Pre-increment, then set: pageIndex rises by one, for example from 1 to 2, before the
        // request goes out.
        setPageIndex(++pageIndex);
        loadOrders(pageIndex, loadMoreCallback);
    }

    private void refreshOrders() {
        setPageIndex(1);
        loadOrders(pageIndex, refreshCallback);
    }

    private void refreshAdapter() {
        // The adapter is given dataHolder's list each time and notified in full, so both refresh
        // and append redraw every row.
        adapter.setData(dataHolder.getItems());
        adapter.notifyDataSetChanged();
        setLoadMoreEnabled(dataHolder.hasMore());
    }

    @Override
    protected void loadData() {
        mPullToRefreshView.autoRefresh();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initPullToRefresh();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerviewOrder.setLayoutManager(layoutManager);
    }

    public void setLoadMoreEnabled(boolean enable) {
        if (enable) {
            mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.BOTH);
        } else {
            mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.REFRESH);
        }
    }

    @Override
    protected void initData() {
        dataLoader = OrderDataLoader.getInstance();
        adapter = new OrderListAdapter(orders, context, this);
        // Tapping a row opens the order details for the item at that position in dataHolder. This
        // path is separate from the adapter's OnItemClickListener, which is this fragment and
        // leads to the review screen.
        adapter.setItemClickListener(new OrderItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger.getInstance().debug("position:" + position);
                OrderInfoActivity.startOrderInfo(getActivity(), dataHolder.getItems().get(position));
            }
        });
        recyclerviewOrder.setAdapter(adapter);
        // Pull-down runs refreshOrders and pull-up runs loadNextPage. The handler has to exist
        // before initPullToRefresh passes it to the pull view.
        ptrHandler = new DefaultPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadNextPage();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshOrders();
            }
        };
    }

    @Override
    public void onItemClick(View view) {
        // The row's position is read from the view's tag, unboxed from its Integer, and used to
        // pick the order sent to the review screen.
        int position = (int) view.getTag();
        WaitingReviewActivity.start(context, dataHolder.getItems().get(position));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the list is refreshed.
        if (!hidden) {
            mPullToRefreshView.autoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // "load_list" acts as a one-time flag: when it is present the list refreshes, and the key
        // is removed so the next resume does not refresh again.
        if (null != PrefsUtil.getString(context, "load_list")) {
            mPullToRefreshView.autoRefresh();
            PrefsUtil.remove(getActivity(), "load_list");
        }
    }


}
