/*
 * Callbacks PtrFrameLayout uses to ask whether a pull may start and to announce a refresh or
 * load-more beginning.
 */
package com.valvirex.customer.view.pulltorefresh;

import android.view.View;

/**
 * 下拉刷新、上拉加载的处理
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onRefreshBegin(PtrFrameLayout frame);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
