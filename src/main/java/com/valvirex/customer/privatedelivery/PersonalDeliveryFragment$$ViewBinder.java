/*
 * Binds PersonalDeliveryFragment's privateDeliveryImg field to the private_delivery_img view in
 * the given source, failing if that id is absent, and clears the field again on unbind.
 */
package com.valvirex.customer.privatedelivery;

import android.view.View;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class PersonalDeliveryFragment$$ViewBinder<T extends PersonalDeliveryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.private_delivery_img, "field 'privateDeliveryImg'");
    target.privateDeliveryImg = finder.castView(view, R.id.private_delivery_img, "field 'privateDeliveryImg'");
  }

  @Override public void unbind(T target) {
    target.privateDeliveryImg = null;
  }
}
