/*
 * A RecyclerView subclass that only forwards the two standard constructors and behaves exactly
 * like RecyclerView.
 */
package com.valvirex.customer.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 首页商家列表，放在下拉刷新容器里
 */
public class ShopRecyclerView extends RecyclerView {

    public ShopRecyclerView(Context context) {
        super(context);
    }

    public ShopRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
