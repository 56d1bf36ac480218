/*
 * Binds RegisterFragment's four view fields from the source by id and routes clicks on three
 * views, the send-code button, the agreement link and the phone clear icon, to the one clickEvent
 * method, which tells them apart by view id. The clear icon gets only a listener and no field, so
 * unbind nulls just the four fields while the listeners stay on the views.
 */
package com.valvirex.customer.user;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class RegisterFragment$$ViewBinder<T extends com.valvirex.customer.user.RegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_phone_input, "field 'editPhoneInput'");
    target.editPhoneInput = finder.castView(view, R.id.edit_phone_input, "field 'editPhoneInput'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
    view = finder.findRequiredView(source, R.id.btn_sendcode, "field 'btnSendcode' and method 'clickEvent'");
    target.btnSendcode = finder.castView(view, R.id.btn_sendcode, "field 'btnSendcode'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap runs clickEvent once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickEvent(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_web, "field 'tvWeb' and method 'clickEvent'");
    target.tvWeb = finder.castView(view, R.id.tv_web, "field 'tvWeb'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickEvent(p0);
        }
      });
    // Looked up as required although no field keeps it: a layout without image_phone_clear fails
    // to bind.
    view = finder.findRequiredView(source, R.id.image_phone_clear, "method 'clickEvent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickEvent(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.editPhoneInput = null;
    target.checkbox = null;
    target.btnSendcode = null;
    target.tvWeb = null;
  }
}
