/*
 * Fills ReportActivity's toolbar and report text fields from the source by id and wires btn_sure
 * to click() through a debouncing listener; the button has no field, so unbind clears only the
 * three fields.
 */
package com.valvirex.customer.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class ReportActivity$$ViewBinder<T extends com.valvirex.customer.user.ReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.edit_report, "field 'editReport'");
    target.editReport = finder.castView(view, R.id.edit_report, "field 'editReport'");
    // btn_sure is required even though only its listener is kept; click takes no view argument, so
    // the listener drops p0.
    view = finder.findRequiredView(source, R.id.btn_sure, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click();
        }
      });
  }

  @Override public void unbind(T target) {
    target.toolbarLeftText = null;
    target.toolbarTitle = null;
    target.editReport = null;
  }
}
