/*
 * Attaches the order-flow screen's views to an OrderFlowFragment and detaches them again. bind
 * looks up each view by ID in source, casts it to the type of the matching field and stores it on
 * target. Seven of the views also get a click listener that forwards to target.clickEvent, which
 * tells them apart by view ID. unbind clears the stored fields, so bind must run once the layout
 * exists and unbind when that view hierarchy is released.
 */
package com.valvirex.customer.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class OrderFlowFragment$$ViewBinder<T extends com.valvirex.customer.order.OrderFlowFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an ID is missing from source, and the quoted description names
   * the field or method in the message, so every view bound here must be present in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_submittime, "field 'tvSubmittime'");
    target.tvSubmittime = finder.castView(view, R.id.tv_submittime, "field 'tvSubmittime'");
    view = finder.findRequiredView(source, R.id.order_number, "field 'orderNumber'");
    target.orderNumber = finder.castView(view, R.id.order_number, "field 'orderNumber'");
    view = finder.findRequiredView(source, R.id.tv_confirmtime, "field 'tvConfirmtime'");
    target.tvConfirmtime = finder.castView(view, R.id.tv_confirmtime, "field 'tvConfirmtime'");
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'clickEvent'");
    target.btnPay = finder.castView(view, R.id.btn_pay, "field 'btnPay'");
    // DebouncingOnClickListener ignores repeated clicks that arrive before the first has been
    // handled, so a quick double tap on the pay button starts the payment screen only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.clickEvent(v);
        }
      });
    view = finder.findRequiredView(source, R.id.text_paystatue, "field 'textPaystatue'");
    target.textPaystatue = finder.castView(view, R.id.text_paystatue, "field 'textPaystatue'");
    view = finder.findRequiredView(source, R.id.tv_deliverytime, "field 'tvDeliverytime'");
    target.tvDeliverytime = finder.castView(view, R.id.tv_deliverytime, "field 'tvDeliverytime'");
    view = finder.findRequiredView(source, R.id.btn_position, "field 'btnPosition' and method 'clickEvent'");
    target.btnPosition = finder.castView(view, R.id.btn_position, "field 'btnPosition'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.clickEvent(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_phone, "field 'btnPhone' and method 'clickEvent'");
    target.btnPhone = finder.castView(view, R.id.btn_phone, "field 'btnPhone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.clickEvent(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_orderreview, "field 'btnOrderReview' and method 'clickEvent'");
    target.btnOrderReview = finder.castView(view, R.id.btn_orderreview, "field 'btnOrderReview'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.clickEvent(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_finishtime, "field 'tvFinishtime'");
    target.tvFinishtime = finder.castView(view, R.id.tv_finishtime, "field 'tvFinishtime'");
    view = finder.findRequiredView(source, R.id.flow_two, "field 'flowTwo'");
    target.flowTwo = finder.castView(view, R.id.flow_two, "field 'flowTwo'");
    view = finder.findRequiredView(source, R.id.flow_three, "field 'flowThree'");
    target.flowThree = finder.castView(view, R.id.flow_three, "field 'flowThree'");
    view = finder.findRequiredView(source, R.id.flow_four, "field 'flowFour'");
    target.flowFour = finder.castView(view, R.id.flow_four, "field 'flowFour'");
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    // The line views are plain View fields, so the found view is stored without a cast.
    target.line2 = view;
    view = finder.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line3 = view;
    view = finder.findRequiredView(source, R.id.line4, "field 'line4'");
    target.line4 = view;
    view = finder.findRequiredView(source, R.id.layout_pay, "field 'layoutPay'");
    target.layoutPay = finder.castView(view, R.id.layout_pay, "field 'layoutPay'");
    // This listener does not last when the order has a payment picture:
    // OrderFlowFragment.updateViews runs after binding and sets its own OnClickListener on
    // tv_checkpic, and a view keeps only one click listener.
    view = finder.findRequiredView(source, R.id.tv_checkpic, "field 'tvCheckPic' and method 'clickEvent'");
    target.tvCheckPic = finder.castView(view, R.id.tv_checkpic, "field 'tvCheckPic'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.clickEvent(v);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_orderflow_upload, "field 'mUpload' and method 'clickEvent'");
    target.mUpload = finder.castView(view, R.id.bt_orderflow_upload, "field 'mUpload'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.clickEvent(v);
        }
      });
    // btn_coupon gets a click handler but no field, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.btn_coupon, "method 'clickEvent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.clickEvent(v);
        }
      });
  }

  /**
   * Nulls all nineteen fields that bind set, so the fragment holds no references to views after
   * its view is destroyed; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.tvSubmittime = null;
    target.orderNumber = null;
    target.tvConfirmtime = null;
    target.btnPay = null;
    target.textPaystatue = null;
    target.tvDeliverytime = null;
    target.btnPosition = null;
    target.btnPhone = null;
    target.btnOrderReview = null;
    target.tvFinishtime = null;
    target.flowTwo = null;
    target.flowThree = null;
    target.flowFour = null;
    target.line2 = null;
    target.line3 = null;
    target.line4 = null;
    target.layoutPay = null;
    target.tvCheckPic = null;
    target.mUpload = null;
  }
}
