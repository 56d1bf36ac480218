/*
 * Butter Knife view binder for AddCouponActivity. bind looks up each required view in source,
 * casts it and stores it in the activity's fields. Clicks on the back text and on the add button
 * both go to target.OnClick through debouncing listeners. unbind clears the stored fields again.
 */
package com.valvirex.customer.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class AddCouponActivity$$ViewBinder<T extends AddCouponActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Binding fails here if the layout lacks this id. The one lookup serves both the field and the
    // click listener.
    view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText' and method 'OnClick'");
    target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.toolbarTitle = finder.castView(finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'");
    target.mCode = finder.castView(finder.findRequiredView(source, R.id.et_add_coupon_code, "field 'mCode'"), R.id.et_add_coupon_code, "field 'mCode'");
    // Only a click handler is bound for the add button; no field keeps it.
    view = finder.findRequiredView(source, R.id.btn_add_coupon, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  /**
   * Only the fields are nulled; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.toolbarLeftText = null;
    target.toolbarTitle = null;
    target.mCode = null;
  }
}
