/*
 * Receives PtrFrameLayout's status changes; the footer's handler gets only load-more callbacks,
 * every other handler only refresh ones.
 */
package com.valvirex.customer.view.pulltorefresh;

import com.valvirex.customer.view.pulltorefresh.indicator.PullIndicator;

/**
 * 头部/底部控件跟随刷新状态变化的回调
 */
public interface PullUiHandler {

    /**
     * 回到初始位置，状态复位
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * 开始拉动
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * isHeader 为 true 表示完成的是下拉刷新，false 表示完成的是上拉加载
     */
    void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeader);

    /**
     * status is one of the PTR_STATUS_ values; ptrIndicator holds the current and previous
     * distance.
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PullIndicator ptrIndicator);
}
