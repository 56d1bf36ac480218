/*
 * Binds ShowphotoActivity's one image field to the viewimage view in the source, failing if the
 * view is missing, and clears it on unbind.
 */
package com.valvirex.customer.order;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class ShowphotoActivity$$ViewBinder<T extends ShowphotoActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.viewimage, "field 'viewimage'");
    target.viewimage = (ImageView) finder.castView(view, R.id.viewimage, "field 'viewimage'");
  }

  @Override
  public void unbind(T target) {
    target.viewimage = null;
  }
}
