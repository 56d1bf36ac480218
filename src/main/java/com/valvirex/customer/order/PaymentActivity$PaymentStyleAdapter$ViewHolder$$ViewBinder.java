/*
 * Fills a payment-row ViewHolder's two text fields from the row view passed in as source. Each
 * field is looked up with findRequiredView and cast to TextView. unbind sets both back to null.
 * The ViewHolder constructor triggers this through ButterKnife.bind.
 */
package com.valvirex.customer.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class PaymentActivity$PaymentStyleAdapter$ViewHolder$$ViewBinder<T extends PaymentActivity.PaymentStyleAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Both ids come from the item_payment row layout. A row that lacks either view fails here
    // instead of producing a holder with a null field.
    view = (View) finder.findRequiredView(source, R.id.tv_payname, "field 'tvPayname'");
    target.tvPayname = (TextView) finder.castView(view, R.id.tv_payname, "field 'tvPayname'");
    view = (View) finder.findRequiredView(source, R.id.tv_paytip, "field 'tvPaytip'");
    target.tvPaytip = (TextView) finder.castView(view, R.id.tv_paytip, "field 'tvPaytip'");
  }

  @Override
  public void unbind(T target) {
    target.tvPayname = null;
    target.tvPaytip = null;
  }
}
