/*
 * Butter Knife view binder for CouponListActivity. bind stores the toolbar texts, the coupon
 * ListView, the pull-to-refresh frame, the blank placeholder and the cancel bar in the activity's
 * fields. The toolbar right text and the cancel button both send clicks to target.OnClick through
 * debouncing listeners. unbind nulls every field it set, which is why the activity's network
 * callbacks check for null views.
 */
package com.valvirex.customer.user;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;
import com.valvirex.customer.view.pulltorefresh.PtrFrameLayout;

public class CouponListActivity$$ViewBinder<T extends CouponListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.toolbarLeftText = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'"), R.id.toolbar_left_text, "field 'toolbarLeftText'");
    target.toolbarTitle = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'");
    target.lisCoupon = finder.<ListView>castView(finder.<View>findRequiredView(source, R.id.lis_coupon, "field 'lisCoupon'"), R.id.lis_coupon, "field 'lisCoupon'");
    // The pull-to-refresh frame goes into mPullToRefreshView, which the activity's callbacks also
    // use as a sign that it is still bound.
    target.mPullToRefreshView = finder.<PtrFrameLayout>castView(finder.<View>findRequiredView(source, R.id.order_pull_refresh, "field 'mPullToRefreshView'"), R.id.order_pull_refresh, "field 'mPullToRefreshView'");
    View view;
    // The right toolbar text is both stored and clickable; it opens the add-coupon screen.
    view = finder.findRequiredView(source, R.id.toolbar_right_text, "field 'toolbarRightText' and method 'OnClick'");
    target.toolbarRightText = finder.castView(view, R.id.toolbar_right_text, "field 'toolbarRightText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // The blank_holder layout lands in the field named layout, which the activity shows when the
    // list is empty.
    target.layout = finder.<RelativeLayout>castView(finder.<View>findRequiredView(source, R.id.blank_holder, "field 'layout'"), R.id.blank_holder, "field 'layout'");
    target.mCancelLayout = finder.<RelativeLayout>castView(finder.<View>findRequiredView(source, R.id.rl_coupon_cancel_layout, "field 'mCancelLayout'"), R.id.rl_coupon_cancel_layout, "field 'mCancelLayout'");
    // The cancel button has a handler but no field.
    view = finder.findRequiredView(source, R.id.btn_cancel_coupon, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  /**
   * Only fields are cleared; the listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.toolbarLeftText = null;
    target.toolbarTitle = null;
    target.lisCoupon = null;
    target.mPullToRefreshView = null;
    target.toolbarRightText = null;
    target.layout = null;
    target.mCancelLayout = null;
  }
}
