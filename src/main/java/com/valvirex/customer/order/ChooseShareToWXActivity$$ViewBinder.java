/*
 * Wires ChooseShareToWXActivity's three views. bind finds each view by id in source, stores it in
 * the matching field and routes its clicks to clickEvent; unbind clears the fields.
 */
package com.valvirex.customer.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class ChooseShareToWXActivity$$ViewBinder<T extends com.valvirex.customer.order.ChooseShareToWXActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout; the text names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.open_camare, "field 'openCamare' and method 'clickEvent'");
    target.openCamare = finder.castView(view, R.id.open_camare, "field 'openCamare'");
    // DebouncingOnClickListener drops clicks that arrive before the main thread has handled the
    // previous one, so a quick double tap calls clickEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.open_photos, "field 'openPhotos' and method 'clickEvent'");
    target.openPhotos = finder.castView(view, R.id.open_photos, "field 'openPhotos'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancle, "field 'cancle' and method 'clickEvent'");
    target.cancle = finder.castView(view, R.id.cancle, "field 'cancle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
  }

  /**
   * Only nulls the fields; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.openCamare = null;
    target.openPhotos = null;
    target.cancle = null;
  }
}
