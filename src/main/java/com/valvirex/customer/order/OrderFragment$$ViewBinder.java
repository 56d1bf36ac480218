/*
 * Attaches the order list of OrderFragment, its pull-to-refresh container and its blank_holder
 * placeholder to the fragment's fields, and clears those fields in unbind. Each view is required,
 * so findRequiredView throws when its ID is missing from source and names the field in the
 * message.
 */
package com.valvirex.customer.order;

import android.view.View;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class OrderFragment$$ViewBinder<T extends com.valvirex.customer.order.OrderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview_order, "field 'recyclerviewOrder'");
    target.recyclerviewOrder = finder.castView(view, R.id.recyclerview_order, "field 'recyclerviewOrder'");
    view = finder.findRequiredView(source, R.id.order_pull_refresh, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = finder.castView(view, R.id.order_pull_refresh, "field 'mPullToRefreshView'");
    // blank_holder is stored in the field named layout, which the fragment shows when a refresh
    // returns no orders.
    view = finder.findRequiredView(source, R.id.blank_holder, "field 'layout'");
    target.layout = finder.castView(view, R.id.blank_holder, "field 'layout'");
  }

  @Override public void unbind(T target) {
    target.recyclerviewOrder = null;
    target.mPullToRefreshView = null;
    target.layout = null;
  }
}
