/*
 * Routes clicks on three views in CopyShareActivity to its OnClick method; no view is stored in a
 * field.
 */
package com.valvirex.customer.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class CopyShareActivity$$ViewBinder<T extends CopyShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if the id is missing from the layout; the listener drops rapid repeated
    // taps.
    view = finder.findRequiredView(source, R.id.tv_upload_share, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_upload_copy, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancle, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  /**
   * Empty because bind assigns no fields; the listeners stay attached.
   */
  @Override public void unbind(T target) {
  }
}
