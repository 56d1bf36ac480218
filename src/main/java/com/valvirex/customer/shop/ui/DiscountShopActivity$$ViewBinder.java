/*
 * Binds the toolbar, the pull-to-refresh frame and the shop list of DiscountShopActivity into its
 * fields, and routes taps on the back text to the activity's onClick. unbind nulls the four fields
 * again.
 */
package com.valvirex.customer.shop.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;
import com.valvirex.customer.view.pulltorefresh.PtrFrameLayout;

public class DiscountShopActivity$$ViewBinder<T extends DiscountShopActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the click method, because this one view serves
    // both.
    view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText' and method 'onClick'");
    target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    // ButterKnife's debouncing listener collapses rapid repeat taps before forwarding a single one
    // to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.shop_pull_refresh, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = finder.castView(view, R.id.shop_pull_refresh, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.rv_discount_shop_list, "field 'mList'");
    target.mList = finder.castView(view, R.id.rv_discount_shop_list, "field 'mList'");
  }

  /**
   * Only the fields are cleared; the click listener stays set on the view.
   */
  @Override public void unbind(T target) {
    target.toolbarLeftText = null;
    target.toolbarTitle = null;
    target.mPullToRefreshView = null;
    target.mList = null;
  }
}
