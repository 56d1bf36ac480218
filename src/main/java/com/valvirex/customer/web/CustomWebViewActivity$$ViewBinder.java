/*
 * Wires the eight views the activity needs from its layout into its fields and clears them again.
 * bind finds each view by id in source with findRequiredView, which fails with the quoted field
 * description when the layout lacks that id, then castView turns it into the field's declared
 * type. unbind sets the same fields back to null so the activity keeps no views once it is torn
 * down. The ids here must match the @Bind annotations on the activity, since both name the same
 * fields.
 */
package com.valvirex.customer.web;

import android.view.View;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class CustomWebViewActivity$$ViewBinder<T extends com.valvirex.customer.web.CustomWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notice_webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.notice_webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    view = finder.findRequiredView(source, R.id.loading_img, "field 'loadingImg'");
    target.loadingImg = finder.castView(view, R.id.loading_img, "field 'loadingImg'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.search_view, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search_view, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.toolbar_right_text, "field 'toolbarRightText'");
    target.toolbarRightText = finder.castView(view, R.id.toolbar_right_text, "field 'toolbarRightText'");
    view = finder.findRequiredView(source, R.id.btn_retry, "field 'retry'");
    target.retry = finder.castView(view, R.id.btn_retry, "field 'retry'");
  }

  /**
   * Nulls exactly the fields bind filled, so a field added to bind needs a matching line here or
   * its view stays referenced.
   */
  @Override public void unbind(T target) {
    target.webView = null;
    target.progressbar = null;
    target.toolbarLeftText = null;
    target.loadingImg = null;
    target.toolbarTitle = null;
    target.searchView = null;
    target.toolbarRightText = null;
    target.retry = null;
  }
}
