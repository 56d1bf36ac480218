/*
 * Connects a DeliveryFeeActivity's view fields to the views in its layout, and clears them again
 * later. bind looks up each id in source through the finder, casts the view to the field's type
 * and stores it on target. It also routes clicks on the back text to toolbar_lefticon. unbind
 * nulls the same eleven fields, so the two methods must always list the same fields.
 */
package com.valvirex.customer.order;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class DeliveryFeeActivity$$ViewBinder<T extends DeliveryFeeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // each of these views must exist in activity_delivery_fee_detail.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    // The description names both the field and the click method, so a missing view reports both
    // uses in one error.
    view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolBarLeftTitle' and method 'toolbar_lefticon'");
    target.toolBarLeftTitle = finder.castView(view, R.id.toolbar_left_text, "field 'toolBarLeftTitle'");
    // The debouncing listener ignores a repeat tap that arrives before the previous click is
    // handled, so a quick double tap calls onBackPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toolbar_lefticon(clickedView);
      }
    });
    // R.id.comment is kept as a plain View with no cast, but initView casts its layout params to
    // RelativeLayout params, so its parent must be a RelativeLayout.
    view = finder.findRequiredView(source, R.id.comment, "field 'toolBar'");
    target.toolBar = view;
    view = finder.findRequiredView(source, R.id.delivery_fee, "field 'deliveryFee'");
    target.deliveryFee = finder.castView(view, R.id.delivery_fee, "field 'deliveryFee'");
    view = finder.findRequiredView(source, R.id.delivery_distance, "field 'deliveryDistance'");
    target.deliveryDistance = finder.castView(view, R.id.delivery_distance, "field 'deliveryDistance'");
    view = finder.findRequiredView(source, R.id.delivery_start_fee, "field 'deliveryStartFee'");
    target.deliveryStartFee = finder.castView(view, R.id.delivery_start_fee, "field 'deliveryStartFee'");
    view = finder.findRequiredView(source, R.id.delivery_fee_per_km, "field 'deliveryFeePerKm'");
    target.deliveryFeePerKm = finder.castView(view, R.id.delivery_fee_per_km, "field 'deliveryFeePerKm'");
    view = finder.findRequiredView(source, R.id.start_km, "field 'startKm'");
    target.startKm = finder.castView(view, R.id.start_km, "field 'startKm'");
    view = finder.findRequiredView(source, R.id.delivery_fee_rate, "field 'deliveryFeeRate'");
    target.deliveryFeeRate = finder.castView(view, R.id.delivery_fee_rate, "field 'deliveryFeeRate'");
    view = finder.findRequiredView(source, R.id.relativeLayout4, "field 'relativeLayout4'");
    target.relativeLayout4 = finder.castView(view, R.id.relativeLayout4, "field 'relativeLayout4'");
    view = finder.findRequiredView(source, R.id.delivery_fee_rate_money, "field 'deliveryFeeRateMoney'");
    target.deliveryFeeRateMoney = finder.castView(view, R.id.delivery_fee_rate_money, "field 'deliveryFeeRateMoney'");
  }

  /**
   * Dropping every view reference here lets the views be released while the target object is still
   * alive. Any field added to bind must also be cleared here.
   */
  @Override
  public void unbind(T target) {
    target.toolbarTitle = null;
    target.toolBarLeftTitle = null;
    target.toolBar = null;
    target.deliveryFee = null;
    target.deliveryDistance = null;
    target.deliveryStartFee = null;
    target.deliveryFeePerKm = null;
    target.startKm = null;
    target.deliveryFeeRate = null;
    target.relativeLayout4 = null;
    target.deliveryFeeRateMoney = null;
  }
}
