/*
 * Binds the photo picker's three option rows, camera, gallery and cancel, from the source by id
 * into the activity's fields and clears them again in unbind; it binds fields only, so the
 * activity sets its own click listeners after binding.
 */
package com.valvirex.customer.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class PhotoManagerActivity$$ViewBinder<T extends com.valvirex.customer.user.PhotoManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.open_camare, "field 'openCamare'");
    target.openCamare = finder.castView(view, R.id.open_camare, "field 'openCamare'");
    view = finder.findRequiredView(source, R.id.open_photos, "field 'openPhotos'");
    target.openPhotos = finder.castView(view, R.id.open_photos, "field 'openPhotos'");
    view = finder.findRequiredView(source, R.id.cancle, "field 'cancle'");
    target.cancle = finder.castView(view, R.id.cancle, "field 'cancle'");
  }

  @Override public void unbind(T target) {
    target.openCamare = null;
    target.openPhotos = null;
    target.cancle = null;
  }
}
