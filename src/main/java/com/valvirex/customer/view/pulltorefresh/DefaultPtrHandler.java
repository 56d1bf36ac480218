/*
 * Decides whether a pull may start by asking whether the content, or any visible view inside it,
 * can still scroll in that direction; subclasses supply onRefreshBegin and onLoadMoreBegin.
 */
package com.valvirex.customer.view.pulltorefresh;

import android.view.View;
import android.view.ViewGroup;

/**
 * 内容滚到顶部时可以下拉刷新，滚到底部时可以上拉加载
 */
public abstract class DefaultPtrHandler implements PtrHandler {

    /**
     * direction < 0 向上还能滚动，> 0 向下还能滚动；内容里任一可见的子View能滚动都算
     */
    public static boolean canScroll(View view, int direction) {
        // A view that scrolls itself ends the search at once; otherwise visible descendants are
        // checked depth-first.
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // -1 asks whether anything can still scroll toward the top; refresh is allowed only when
        // nothing can.
        return !canScroll(content, -1);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return !canScroll(content, 1);
    }
}
