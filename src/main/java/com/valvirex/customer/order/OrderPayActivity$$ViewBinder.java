/*
 * Wires OrderPayActivity's nine views from a view source. bind finds each required view by id and
 * casts it into the matching target field. The upload button and the confirm button get debounced
 * listeners that both call target.clickEvent, which dispatches on the view id. unbind clears the
 * same nine fields so the activity no longer holds its views.
 */
package com.valvirex.customer.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class OrderPayActivity$$ViewBinder<T extends OrderPayActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup throws if its id is absent from the inflated layout, and the message quotes
        // the field name.
        view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'");
        target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
        view = finder.findRequiredView(source, R.id.tv_orderdesc, "field 'tvOrderdesc'");
        target.tvOrderdesc = finder.castView(view, R.id.tv_orderdesc, "field 'tvOrderdesc'");
        view = finder.findRequiredView(source, R.id.tv_payinfo, "field 'tvPayinfo'");
        target.tvPayinfo = finder.castView(view, R.id.tv_payinfo, "field 'tvPayinfo'");
        view = finder.findRequiredView(source, R.id.tv_payinfo2, "field 'tvPayinfo2'");
        target.tvPayinfo2 = finder.castView(view, R.id.tv_payinfo2, "field 'tvPayinfo2'");
        view = finder.findRequiredView(source, R.id.tv_payinfo3, "field 'tvPayinfo3'");
        target.tvPayinfo3 = finder.castView(view, R.id.tv_payinfo3, "field 'tvPayinfo3'");
        // Only btnUploadpic and btnSure get listeners; the text views and the image are bound as
        // fields only.
        view = finder.findRequiredView(source, R.id.btn_uploadpic, "field 'btnUploadpic' and method 'clickEvent'");
        target.btnUploadpic = finder.castView(view, R.id.btn_uploadpic, "field 'btnUploadpic'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickEvent(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.image_upload, "field 'imageUpload'");
        target.imageUpload = finder.castView(view, R.id.image_upload, "field 'imageUpload'");
        view = finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'clickEvent'");
        target.btnSure = finder.castView(view, R.id.btn_sure, "field 'btnSure'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Debouncing matters most here, since each call that reaches clickEvent from
                // btnSure starts a new upload request.
                target.clickEvent(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The fields must not be used after this runs, because they are null.
        target.toolbarLeftText = null;
        target.toolbarTitle = null;
        target.tvOrderdesc = null;
        target.tvPayinfo = null;
        target.tvPayinfo2 = null;
        target.tvPayinfo3 = null;
        target.btnUploadpic = null;
        target.imageUpload = null;
        target.btnSure = null;
    }
}
