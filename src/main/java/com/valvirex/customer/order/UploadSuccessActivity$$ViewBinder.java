/*
 * Binds UploadSuccessActivity's toolbar back text, title and success text views, each required and
 * cast to TextView. The back view also gets a click listener that calls the activity's OnClick.
 * unbind clears the three fields. It leaves the listener on the view.
 */
package com.valvirex.customer.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class UploadSuccessActivity$$ViewBinder<T extends UploadSuccessActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText' and method 'OnClick'");
    target.toolbarLeftText = (TextView) finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    // DebouncingOnClickListener filters rapid repeated clicks, so the back action runs once per
    // burst of taps. target is final so the listener can call it later.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_upload_success_text, "field 'mSuccessText'");
    target.mSuccessText = (TextView) finder.castView(view, R.id.tv_upload_success_text, "field 'mSuccessText'");
  }

  @Override
  public void unbind(T target) {
    target.toolbarLeftText = null;
    target.toolbarTitle = null;
    target.mSuccessText = null;
  }
}
