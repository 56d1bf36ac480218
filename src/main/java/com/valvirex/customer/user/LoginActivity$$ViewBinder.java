/*
 * Wires LoginActivity's views and clicks by resource id. bind looks up the pager and the two radio
 * buttons and stores them in the activity's fields. It also routes clicks on those buttons and on
 * the cancel view to the activity's click method. unbind clears the stored fields.
 */
package com.valvirex.customer.user;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting this description, if the inflated layout lacks the id, so
    // every id used here must exist in it.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'click'");
    target.mBtnLogin = finder.castView(view, R.id.btn_login, "field 'mBtnLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'click'");
    target.mBtnRegister = finder.castView(view, R.id.btn_register, "field 'mBtnRegister'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.click(p0);
        }
      });
    // The cancel view gets only a listener and no field, so unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.bt_logincancel, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.click(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.viewpager = null;
    target.mBtnLogin = null;
    target.mBtnRegister = null;
  }
}
