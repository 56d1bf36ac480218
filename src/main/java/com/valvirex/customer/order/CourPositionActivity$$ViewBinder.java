/*
 * Looks up four required views in CourPositionActivity's layout and stores them in its fields; no
 * listeners are attached.
 */
package com.valvirex.customer.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sydsc.customer.R;
import com.valvirex.customer.view.RoundAngleImageView;

public class CourPositionActivity$$ViewBinder<T extends com.valvirex.customer.order.CourPositionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws if an id is missing. castView casts to the field's declared type, so
    // a layout view of another type fails here.
    view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.image_courheader, "field 'imageCourheader'");
    target.imageCourheader = finder.castView(view, R.id.image_courheader, "field 'imageCourheader'");
    view = finder.findRequiredView(source, R.id.tv_courname, "field 'tvCourname'");
    target.tvCourname = finder.castView(view, R.id.tv_courname, "field 'tvCourname'");
  }

  /**
   * Nulls the fields so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.toolbarLeftText = null;
    target.toolbarTitle = null;
    target.imageCourheader = null;
    target.tvCourname = null;
  }
}
