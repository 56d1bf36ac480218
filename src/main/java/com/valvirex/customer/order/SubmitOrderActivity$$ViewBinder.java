/*
 * Binds each view field of a SubmitOrderActivity to the view carrying the matching resource id,
 * and clears those same fields again. bind looks every id up through the Finder against the given
 * source, casts the view to the field's declared type and assigns it onto the target; unbind sets
 * the same 23 fields back to null. The two methods have to stay in step: a field added to or
 * removed from bind needs the matching line in unbind, or a stale view reference outlives the
 * screen.
 */
package com.valvirex.customer.order;

import android.view.View;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class SubmitOrderActivity$$ViewBinder<T extends SubmitOrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines reuses the single local view, first finding the view and then casting it,
   * so a field is assigned only after its view is found. findRequiredView fails when the id is
   * absent from the source, and the quoted field description goes into that failure message, so it
   * should name the real field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    // The field name and the id differ here: the right-hand toolbar text is stored in mChat. The
    // id alone decides which view is bound.
    view = finder.findRequiredView(source, R.id.toolbar_right_text, "field 'mChat'");
    target.mChat = finder.castView(view, R.id.toolbar_right_text, "field 'mChat'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.activity_submit_order_tips, "field 'activitySubmitOrderTips'");
    target.activitySubmitOrderTips = finder.castView(view, R.id.activity_submit_order_tips, "field 'activitySubmitOrderTips'");
    view = finder.findRequiredView(source, R.id.phone_number, "field 'phoneNumber'");
    target.phoneNumber = finder.castView(view, R.id.phone_number, "field 'phoneNumber'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.delivery_address, "field 'deliveryAddress'");
    target.deliveryAddress = finder.castView(view, R.id.delivery_address, "field 'deliveryAddress'");
    view = finder.findRequiredView(source, R.id.detail_addr_text, "field 'detailAddressText'");
    target.detailAddressText = finder.castView(view, R.id.detail_addr_text, "field 'detailAddressText'");
    view = finder.findRequiredView(source, R.id.delivery_time_text, "field 'deliveryTimeText'");
    target.deliveryTimeText = finder.castView(view, R.id.delivery_time_text, "field 'deliveryTimeText'");
    view = finder.findRequiredView(source, R.id.delivery_time, "field 'deliveryTime'");
    target.deliveryTime = finder.castView(view, R.id.delivery_time, "field 'deliveryTime'");
    view = finder.findRequiredView(source, R.id.order_fee_text, "field 'orderFeeText'");
    target.orderFeeText = finder.castView(view, R.id.order_fee_text, "field 'orderFeeText'");
    view = finder.findRequiredView(source, R.id.delivery_fee_text, "field 'deliveryFeeText'");
    target.deliveryFeeText = finder.castView(view, R.id.delivery_fee_text, "field 'deliveryFeeText'");
    view = finder.findRequiredView(source, R.id.delivery_fee, "field 'deliveryFee'");
    target.deliveryFee = finder.castView(view, R.id.delivery_fee, "field 'deliveryFee'");
    view = finder.findRequiredView(source, R.id.delivery_coupon_text, "field 'deliveryCouponText'");
    target.deliveryCouponText = finder.castView(view, R.id.delivery_coupon_text, "field 'deliveryCouponText'");
    view = finder.findRequiredView(source, R.id.delivery_coupon, "field 'deliveryCoupon'");
    target.deliveryCoupon = finder.castView(view, R.id.delivery_coupon, "field 'deliveryCoupon'");
    view = finder.findRequiredView(source, R.id.delivery_remark, "field 'deliveryRemark'");
    target.deliveryRemark = finder.castView(view, R.id.delivery_remark, "field 'deliveryRemark'");
    // The activity later looks this id up again with findViewById and reassigns layout before
    // attaching its layout listener, so both paths must point at the same id.
    view = finder.findRequiredView(source, R.id.resize_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.resize_layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.shop_cart_price, "field 'shopCartPrice'");
    target.shopCartPrice = finder.castView(view, R.id.shop_cart_price, "field 'shopCartPrice'");
    view = finder.findRequiredView(source, R.id.shop_cart_des, "field 'shopCartDes'");
    target.shopCartDes = finder.castView(view, R.id.shop_cart_des, "field 'shopCartDes'");
    view = finder.findRequiredView(source, R.id.take_order, "field 'takeOrder'");
    target.takeOrder = finder.castView(view, R.id.take_order, "field 'takeOrder'");
    view = finder.findRequiredView(source, R.id.cart, "field 'cart'");
    target.cart = finder.castView(view, R.id.cart, "field 'cart'");
    // The full-down row and its text are bound like the others but start in whatever visibility
    // the layout gives them; the activity only makes the row visible when a threshold is met.
    view = finder.findRequiredView(source, R.id.delivery_full_down, "field 'mFullDownLayout'");
    target.mFullDownLayout = finder.castView(view, R.id.delivery_full_down, "field 'mFullDownLayout'");
    view = finder.findRequiredView(source, R.id.delivery_full_down_text, "field 'mFullDownText'");
    target.mFullDownText = finder.castView(view, R.id.delivery_full_down_text, "field 'mFullDownText'");
  }

  /**
   * Nulls fields in the same order bind set them. Any activity code that runs after this and
   * touches one of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.toolbarLeftText = null;
    target.mChat = null;
    target.toolbarTitle = null;
    target.activitySubmitOrderTips = null;
    target.phoneNumber = null;
    target.address = null;
    target.deliveryAddress = null;
    target.detailAddressText = null;
    target.deliveryTimeText = null;
    target.deliveryTime = null;
    target.orderFeeText = null;
    target.deliveryFeeText = null;
    target.deliveryFee = null;
    target.deliveryCouponText = null;
    target.deliveryCoupon = null;
    target.deliveryRemark = null;
    target.layout = null;
    target.shopCartPrice = null;
    target.shopCartDes = null;
    target.takeOrder = null;
    target.cart = null;
    target.mFullDownLayout = null;
    target.mFullDownText = null;
  }
}
