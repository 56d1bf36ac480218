/*
 * Wires PaySuccessActivity's five display views. bind finds each required view by id and casts it
 * into the matching target field, and unbind sets the same fields back to null. No click listeners
 * are attached, since the activity declares no bound handlers.
 */
package com.valvirex.customer.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class PaySuccessActivity$$ViewBinder<T extends PaySuccessActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id makes this throw, with the quoted field name in the message.
        view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'");
        target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
        view = finder.findRequiredView(source, R.id.tv_paystyle, "field 'tvPaystyle'");
        target.tvPaystyle = finder.castView(view, R.id.tv_paystyle, "field 'tvPaystyle'");
        view = finder.findRequiredView(source, R.id.tv_successtip, "field 'tvSuccesstip'");
        target.tvSuccesstip = finder.castView(view, R.id.tv_successtip, "field 'tvSuccesstip'");
        view = finder.findRequiredView(source, R.id.image_upload, "field 'imageUpload'");
        target.imageUpload = finder.castView(view, R.id.image_upload, "field 'imageUpload'");
    }

    @Override
    public void unbind(T target) {
        // Releases the view references, so these fields must not be used afterwards.
        target.toolbarLeftText = null;
        target.toolbarTitle = null;
        target.tvPaystyle = null;
        target.tvSuccesstip = null;
        target.imageUpload = null;
    }
}
