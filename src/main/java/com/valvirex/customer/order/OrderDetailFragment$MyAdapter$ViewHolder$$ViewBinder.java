/*
 * Fills the four text fields of one order-item row holder from an inflated item_goods view, and
 * clears them. Each id is required, so a row layout without one of them fails in bind with the
 * quoted description.
 */
package com.valvirex.customer.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class OrderDetailFragment$MyAdapter$ViewHolder$$ViewBinder<T extends OrderDetailFragment.MyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_foodname, "field 'tvFoodname'");
    target.tvFoodname = finder.castView(view, R.id.tv_foodname, "field 'tvFoodname'");
    view = finder.findRequiredView(source, R.id.tv_foodsum, "field 'tvFoodsum'");
    target.tvFoodsum = finder.castView(view, R.id.tv_foodsum, "field 'tvFoodsum'");
    view = finder.findRequiredView(source, R.id.tv_foodprice, "field 'tvFoodprice'");
    target.tvFoodprice = finder.castView(view, R.id.tv_foodprice, "field 'tvFoodprice'");
    // The option1 id is stored in the field named tvOption1.
    view = finder.findRequiredView(source, R.id.option1, "field 'tvOption1'");
    target.tvOption1 = finder.castView(view, R.id.option1, "field 'tvOption1'");
  }

  /**
   * Nulls the four row fields that bind set.
   */
  @Override
  public void unbind(T target) {
    target.tvFoodname = null;
    target.tvFoodsum = null;
    target.tvFoodprice = null;
    target.tvOption1 = null;
  }
}
