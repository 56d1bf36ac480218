/*
 * Callback that passes the clicked view and its position in the order list.
 */
package com.valvirex.customer.order;

import android.view.View;

/**
 * 订单列表条目点击
 */
public interface OrderItemClickListener {
    void onItemClick(View view, int position);
}
