/*
 * Wires SendCodeActivity's views and clicks once its layout is inflated. bind looks each view up
 * by resource ID in source, casts it to its field's type and stores it on target. It also sets a
 * click listener on four views, and all four route to target.clickEvent. unbind clears the nine
 * stored fields again, so any field read after unbind is null.
 */
package com.valvirex.customer.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class SendCodeActivity$$ViewBinder<T extends SendCodeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // One local is reused for every lookup, and each castView call works on the view found
        // just before it.
        View view;
        // findRequiredView fails with an error naming the quoted field when the ID is absent, so
        // every bound ID must be present in the inflated view tree.
        view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'");
        target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
        view = finder.findRequiredView(source, R.id.tv_tel_tip, "field 'tvTelTip'");
        target.tvTelTip = finder.castView(view, R.id.tv_tel_tip, "field 'tvTelTip'");
        view = finder.findRequiredView(source, R.id.et_phone_input, "field 'etPhoneInput'");
        target.etPhoneInput = finder.castView(view, R.id.et_phone_input, "field 'etPhoneInput'");
        view = finder.findRequiredView(source, R.id.edit_logincode_input, "field 'editLogincodeInput'");
        target.editLogincodeInput = finder.castView(view, R.id.edit_logincode_input, "field 'editLogincodeInput'");
        view = finder.findRequiredView(source, R.id.edit_logincodeagain_input, "field 'editLogincodeagainInput'");
        target.editLogincodeagainInput = finder.castView(view, R.id.edit_logincodeagain_input, "field 'editLogincodeagainInput'");
        // This view both fills btnSendCode and gets a listener, which is why the description names
        // the field and the method.
        view = finder.findRequiredView(source, R.id.btn_sendcodeagain, "field 'btnSendCode' and method 'clickEvent'");
        target.btnSendCode = finder.castView(view, R.id.btn_sendcodeagain, "field 'btnSendCode'");
        // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
        // pending, so a quick double tap calls clickEvent once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEvent(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_finishreg, "field 'btnFinish' and method 'clickEvent'");
        target.btnFinish = finder.castView(view, R.id.btn_finishreg, "field 'btnFinish'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEvent(v);
            }
        });
        view = finder.findRequiredView(source, R.id.text_timer, "field 'textTimer'");
        target.textTimer = finder.castView(view, R.id.text_timer, "field 'textTimer'");
        // The two clear icons have no field. They are looked up only to attach clickEvent, which
        // tells them apart by view ID.
        view = finder.findRequiredView(source, R.id.image_logincode_clear, "method 'clickEvent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEvent(v);
            }
        });
        view = finder.findRequiredView(source, R.id.image_logincodeagain_clear, "method 'clickEvent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEvent(v);
            }
        });
    }

    @Override
    public void unbind(T target) {

        // Only the fields are reset here. The listeners stay on the views and still hold the
        // captured target.
        target.toolbarLeftText = null;
        target.toolbarTitle = null;
        target.tvTelTip = null;
        target.etPhoneInput = null;
        target.editLogincodeInput = null;
        target.editLogincodeagainInput = null;
        target.btnSendCode = null;
        target.btnFinish = null;
        target.textTimer = null;
    }
}
