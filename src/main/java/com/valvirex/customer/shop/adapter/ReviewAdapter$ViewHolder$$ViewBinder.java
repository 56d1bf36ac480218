/*
 * Fills and clears the five TextView fields of a ReviewAdapter row holder by resource id;
 * ButterKnife.bind in the holder's constructor reaches it. bind must run before any field is read,
 * and unbind nulls them so the holder stops referencing the row's views.
 */
package com.valvirex.customer.shop.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class ReviewAdapter$ViewHolder$$ViewBinder<T extends ReviewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with the quoted field description if its id is absent from source,
   * so the row layout must contain all five ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_number, "field 'userNumber'");
    target.userNumber = finder.castView(view, R.id.user_number, "field 'userNumber'");
    view = finder.findRequiredView(source, R.id.review_date, "field 'reviewDate'");
    target.reviewDate = finder.castView(view, R.id.review_date, "field 'reviewDate'");
    view = finder.findRequiredView(source, R.id.taste, "field 'taste'");
    target.taste = finder.castView(view, R.id.taste, "field 'taste'");
    view = finder.findRequiredView(source, R.id.review_content, "field 'reviewContent'");
    target.reviewContent = finder.castView(view, R.id.review_content, "field 'reviewContent'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
  }

  @Override public void unbind(T target) {
    target.userNumber = null;
    target.reviewDate = null;
    target.taste = null;
    target.reviewContent = null;
    target.userName = null;
  }
}
