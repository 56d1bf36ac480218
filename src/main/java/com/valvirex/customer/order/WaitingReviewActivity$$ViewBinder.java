/*
 * Connects WaitingReviewActivity's toolbar, shop name, four rating bars and review text field to
 * its fields by id. It also sends taps on the right toolbar text to clickEvent. If a view is
 * missing from source, the lookup fails with the quoted field name.
 */
package com.valvirex.customer.order;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class WaitingReviewActivity$$ViewBinder<T extends WaitingReviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Only the field is bound for the left toolbar text; no click handler is set for it here.
    view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_right_text, "field 'toolbarRightText' and method 'clickEvent'");
    target.toolbarRightText = finder.castView(view, R.id.toolbar_right_text, "field 'toolbarRightText'");
    // Taps pass through a debouncing listener, so a quick double tap calls clickEvent only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickEvent();
      }
    });
    // Each remaining view is bound as a field only; the four rating bars and the review text are
    // read later when the review is submitted.
    view = finder.findRequiredView(source, R.id.text_shopname, "field 'textShopname'");
    target.textShopname = finder.castView(view, R.id.text_shopname, "field 'textShopname'");
    view = finder.findRequiredView(source, R.id.review_teast, "field 'reviewTeast'");
    target.reviewTeast = finder.castView(view, R.id.review_teast, "field 'reviewTeast'");
    view = finder.findRequiredView(source, R.id.review_attitude, "field 'reviewAttitude'");
    target.reviewAttitude = finder.castView(view, R.id.review_attitude, "field 'reviewAttitude'");
    view = finder.findRequiredView(source, R.id.review_speed, "field 'reviewSpeed'");
    target.reviewSpeed = finder.castView(view, R.id.review_speed, "field 'reviewSpeed'");
    view = finder.findRequiredView(source, R.id.review_courattitude, "field 'reviewCourattitude'");
    target.reviewCourattitude = finder.castView(view, R.id.review_courattitude, "field 'reviewCourattitude'");
    view = finder.findRequiredView(source, R.id.review, "field 'review'");
    target.review = finder.castView(view, R.id.review, "field 'review'");
  }

  /**
   * Clears all nine fields. The listener on the right toolbar text stays on the view.
   */
  @Override public void unbind(T target) {
    target.toolbarLeftText = null;
    target.toolbarTitle = null;
    target.toolbarRightText = null;
    target.textShopname = null;
    target.reviewTeast = null;
    target.reviewAttitude = null;
    target.reviewSpeed = null;
    target.reviewCourattitude = null;
    target.review = null;
  }
}
