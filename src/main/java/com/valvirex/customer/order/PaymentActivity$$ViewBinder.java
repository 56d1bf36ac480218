/*
 * Binds PaymentActivity's six view fields to views found in the given source. bind looks each view
 * up by resource id with findRequiredView, which fails when the id is absent. castView then checks
 * it against the field's type. The quoted text names the field in any error. unbind clears the
 * same six fields, so the activity holds no view references after unbinding.
 */
package com.valvirex.customer.order;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

/**
 * Typed on T so that any PaymentActivity subclass can reuse the same binding. The fields must not
 * be private, because they are written directly.
 */
public class PaymentActivity$$ViewBinder<T extends PaymentActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each pair of lines reuses the one local view and then assigns the typed field. A wrong
    // widget type in the layout fails at castView rather than later in the activity.
    view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    target.toolbarLeftText = (TextView) finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    view = (View) finder.findRequiredView(source, R.id.tv_ordertime, "field 'tvOrdertime'");
    target.tvOrdertime = (TextView) finder.castView(view, R.id.tv_ordertime, "field 'tvOrdertime'");
    view = (View) finder.findRequiredView(source, R.id.tv_orderprice, "field 'tvOrderprice'");
    target.tvOrderprice = (TextView) finder.castView(view, R.id.tv_orderprice, "field 'tvOrderprice'");
    view = (View) finder.findRequiredView(source, R.id.tv_ordercontent, "field 'tvOrdercontent'");
    target.tvOrdercontent = (TextView) finder.castView(view, R.id.tv_ordercontent, "field 'tvOrdercontent'");
    view = (View) finder.findRequiredView(source, R.id.payment_list, "field 'paymentList'");
    target.paymentList = (ListView) finder.castView(view, R.id.payment_list, "field 'paymentList'");
  }

  @Override
  public void unbind(T target) {
    // Only the six fields set in bind are nulled. Anything else the activity holds stays as it is.
    target.toolbarTitle = null;
    target.toolbarLeftText = null;
    target.tvOrdertime = null;
    target.tvOrderprice = null;
    target.tvOrdercontent = null;
    target.paymentList = null;
  }
}
