/*
 * Wires LoginFragment's views by resource id. bind stores the phone and code inputs in the
 * fragment's fields. It sends clicks from the two clear icons, the login button, the WeChat button
 * and the forgot-password text to clickEvent, which tells them apart by id. unbind clears only the
 * two input fields, since the clickable views are never stored in fields.
 */
package com.valvirex.customer.user;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone_input, "field 'etPhoneInput'");
    target.etPhoneInput = finder.castView(view, R.id.et_phone_input, "field 'etPhoneInput'");
    view = finder.findRequiredView(source, R.id.edit_code_input, "field 'editCodeInput'");
    target.editCodeInput = finder.castView(view, R.id.edit_code_input, "field 'editCodeInput'");
    // Every listener here is a debouncing listener, which drops a click arriving before the
    // previous one has been handled, so a quick double tap on login fires clickEvent once.
    view = finder.findRequiredView(source, R.id.image_phone_clear, "method 'clickEvent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickEvent(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.image_code_clear, "method 'clickEvent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickEvent(p0);
        }
      });
    // This btn_login is looked up inside the fragment's own view, so it is a different view from
    // the activity's tab that shares the id.
    view = finder.findRequiredView(source, R.id.btn_login, "method 'clickEvent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickEvent(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_wechat_login, "method 'clickEvent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickEvent(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_forget, "method 'clickEvent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickEvent(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.etPhoneInput = null;
    target.editCodeInput = null;
  }
}
