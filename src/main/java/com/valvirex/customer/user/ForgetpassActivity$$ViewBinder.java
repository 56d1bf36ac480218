/*
 * Butter Knife view binder for ForgetpassActivity. bind stores the toolbar texts and the phone
 * input in the activity. It routes clicks on both the next button and the clear icon to the single
 * method nextActivity, which tells them apart by view id. unbind nulls the three stored fields;
 * the click listeners stay on their views.
 */
package com.valvirex.customer.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class ForgetpassActivity$$ViewBinder<T extends ForgetpassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.toolbarLeftText = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'"), R.id.toolbar_left_text, "field 'toolbarLeftText'");
    target.toolbarTitle = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'");
    target.editPhoneInput = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.et_phone_input, "field 'editPhoneInput'"), R.id.et_phone_input, "field 'editPhoneInput'");
    View view;
    // Like the clear icon below, the next button only gets a handler; no field holds it.
    view = finder.findRequiredView(source, R.id.btn_next, "method 'nextActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.nextActivity(v);
      }
    });
    // The clear icon shares nextActivity with the next button.
    view = finder.findRequiredView(source, R.id.image_phone_clear, "method 'nextActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.nextActivity(v);
      }
    });
  }

  /**
   * Only fields are cleared; clicks after unbind still reach nextActivity, which then reads a null
   * editPhoneInput.
   */
  @Override public void unbind(T target) {
    target.toolbarLeftText = null;
    target.toolbarTitle = null;
    target.editPhoneInput = null;
  }
}
