/*
 * Connects the item_order row views to OrderListAdapter.DataViewHolder. bind finds six views by
 * resource id in the given source, casts each to the type of the matching holder field and stores
 * it there. unbind sets the same six fields back to null, so the holder no longer holds those
 * views. ButterKnife.bind in the holder's constructor is what runs bind.
 */
package com.valvirex.customer.order.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class OrderListAdapter$DataViewHolder$$ViewBinder<T extends OrderListAdapter.DataViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the layout lacks the id, so a
    // renamed id in item_order shows up at binding time rather than as a null field later.
    view = finder.findRequiredView(source, R.id.order_number, "field 'orderNumber'");
    target.orderNumber = finder.castView(view, R.id.order_number, "field 'orderNumber'");
    view = finder.findRequiredView(source, R.id.order_time, "field 'orderTime'");
    target.orderTime = finder.castView(view, R.id.order_time, "field 'orderTime'");
    view = finder.findRequiredView(source, R.id.shop_name, "field 'shopName'");
    target.shopName = finder.castView(view, R.id.shop_name, "field 'shopName'");
    view = finder.findRequiredView(source, R.id.order_statues, "field 'orderStatues'");
    target.orderStatues = finder.castView(view, R.id.order_statues, "field 'orderStatues'");
    view = finder.findRequiredView(source, R.id.order_price, "field 'orderPrice'");
    target.orderPrice = finder.castView(view, R.id.order_price, "field 'orderPrice'");
    view = finder.findRequiredView(source, R.id.btn_orderreview, "field 'btnReview'");
    target.btnReview = finder.castView(view, R.id.btn_orderreview, "field 'btnReview'");
  }

  @Override public void unbind(T target) {
    target.orderNumber = null;
    target.orderTime = null;
    target.shopName = null;
    target.orderStatues = null;
    target.orderPrice = null;
    target.btnReview = null;
  }
}
