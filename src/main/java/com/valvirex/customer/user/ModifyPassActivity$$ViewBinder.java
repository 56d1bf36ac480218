/*
 * Connects ModifyPassActivity's layout to its seven view fields and its click handler through
 * ButterKnife. bind looks up each id in source, casts each view into its field, and sets debounced
 * listeners on the send-code and confirm buttons, both calling onClick. unbind clears the seven
 * fields. bind must run before the activity uses any of them.
 */
package com.valvirex.customer.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class ModifyPassActivity$$ViewBinder<T extends ModifyPassActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * If any id here is missing from source, findRequiredView fails and names the quoted field. The
   * layout must contain all of them.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.et_oldpass_input, "field 'etOldpassInput'");
    target.etOldpassInput = finder.castView(view, R.id.et_oldpass_input, "field 'etOldpassInput'");
    view = finder.findRequiredView(source, R.id.et_newpass_input, "field 'etNewpassInput'");
    target.etNewpassInput = finder.castView(view, R.id.et_newpass_input, "field 'etNewpassInput'");
    view = finder.findRequiredView(source, R.id.et_newpass_confirm, "field 'etNewpassConfirm'");
    target.etNewpassConfirm = finder.castView(view, R.id.et_newpass_confirm, "field 'etNewpassConfirm'");
    // The send-code button is both kept in a field and wired to onClick, because the countdown
    // hides and shows it.
    view = finder.findRequiredView(source, R.id.btn_sendcodeagain, "field 'btnSendCode' and method 'onClick'");
    target.btnSendCode = finder.castView(view, R.id.btn_sendcodeagain, "field 'btnSendCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_timer, "field 'textTimer'");
    target.textTimer = finder.castView(view, R.id.text_timer, "field 'textTimer'");
    // The confirm button only needs a listener. onClick tells it apart from the send-code button
    // by id.
    view = finder.findRequiredView(source, R.id.btn_sure, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay attached to the button views.
   */
  @Override public void unbind(T target) {
    target.toolbarLeftText = null;
    target.toolbarTitle = null;
    target.etOldpassInput = null;
    target.etNewpassInput = null;
    target.etNewpassConfirm = null;
    target.btnSendCode = null;
    target.textTimer = null;
  }
}
