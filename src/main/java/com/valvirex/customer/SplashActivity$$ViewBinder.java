/*
 * Wires SplashActivity's views once its layout is inflated. bind looks up the ad image, the splash
 * button and the countdown text by id and stores them in the activity's fields. It routes clicks
 * on the image and the countdown to the activity's Onclick, and unbind clears the three fields
 * again.
 */
package com.valvirex.customer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is missing from the layout, so all
    // three views must exist in it.
    view = finder.findRequiredView(source, R.id.ad_img, "field 'adImg' and method 'Onclick'");
    target.adImg = finder.castView(view, R.id.ad_img, "field 'adImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.splash_btn, "field 'splashBtn'");
    target.splashBtn = finder.castView(view, R.id.splash_btn, "field 'splashBtn'");
    view = finder.findRequiredView(source, R.id.ad_count_down, "field 'adCountDown' and method 'Onclick'");
    target.adCountDown = finder.castView(view, R.id.ad_count_down, "field 'adCountDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.adImg = null;
    target.splashBtn = null;
    target.adCountDown = null;
  }
}
