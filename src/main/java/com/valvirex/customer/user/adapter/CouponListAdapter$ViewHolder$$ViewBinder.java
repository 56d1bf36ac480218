/*
 * Fills and clears the four view fields of a coupon row holder: bind looks up each view by id in
 * the given source and casts it into the target's field, and unbind sets the same fields back to
 * null so the row views can be released.
 */
package com.valvirex.customer.user.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

/**
 * @className: CouponListAdapter$ViewHolder$$ViewBinder
 * @packageName: com.valvirex.customer.user.adapter
 */
public class CouponListAdapter$ViewHolder$$ViewBinder<T extends CouponListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the quoted
    // field name goes into that error message.
    view = finder.findRequiredView(source, R.id.text_name, "field 'textName'");
    target.textName = finder.castView(view, R.id.text_name, "field 'textName'");
    view = finder.findRequiredView(source, R.id.text_coupon, "field 'textCoupon'");
    target.textCoupon = finder.castView(view, R.id.text_coupon, "field 'textCoupon'");
    view = finder.findRequiredView(source, R.id.invalid_date, "field 'mInvalidDate'");
    target.mInvalidDate = finder.castView(view, R.id.invalid_date, "field 'mInvalidDate'");
    view = finder.findRequiredView(source, R.id.layout_bg, "field 'layoutBg'");
    target.layoutBg = finder.castView(view, R.id.layout_bg, "field 'layoutBg'");
  }

  /**
   * Clears exactly the fields that bind sets, so a binding added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.textName = null;
    target.textCoupon = null;
    target.mInvalidDate = null;
    target.layoutBg = null;
  }
}
