/*
 * Binds TakeOrderSuccessActivity's eight toolbar and content views to their ids in the source.
 * Each view is looked up with findRequiredView and cast to its field's type, and unbind clears all
 * eight. All views must be present in the layout even if the screen hides or ignores them, because
 * each lookup is required.
 */
package com.valvirex.customer.order;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class TakeOrderSuccessActivity$$ViewBinder<T extends TakeOrderSuccessActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    target.toolbarLeftText = (TextView) finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    view = (View) finder.findRequiredView(source, R.id.loading_img, "field 'loadingImg'");
    target.loadingImg = (ProgressBar) finder.castView(view, R.id.loading_img, "field 'loadingImg'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = (View) finder.findRequiredView(source, R.id.search_view, "field 'searchView'");
    target.searchView = (EditText) finder.castView(view, R.id.search_view, "field 'searchView'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_right_text, "field 'toolbarRightText'");
    target.toolbarRightText = (TextView) finder.castView(view, R.id.toolbar_right_text, "field 'toolbarRightText'");
    view = (View) finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = (RelativeLayout) finder.castView(view, R.id.comment, "field 'comment'");
    // The share field is bound to the share_coupon id, so its name and its id differ.
    view = (View) finder.findRequiredView(source, R.id.share_coupon, "field 'share'");
    target.share = (TextView) finder.castView(view, R.id.share_coupon, "field 'share'");
    view = (View) finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (FrameLayout) finder.castView(view, R.id.container, "field 'container'");
  }

  @Override
  public void unbind(T target) {
    // The order of nulling follows bind and has no effect. Every field set there is cleared.
    target.toolbarLeftText = null;
    target.loadingImg = null;
    target.toolbarTitle = null;
    target.searchView = null;
    target.toolbarRightText = null;
    target.comment = null;
    target.share = null;
    target.container = null;
  }
}
