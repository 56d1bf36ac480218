/*
 * Fills MapFragment's view fields by id from its layout and clears them again. bind fails if any
 * of the six views is absent, and the quoted field name goes into that failure's message. unbind
 * sets every field to null, which is why MapFragment's WebView callbacks check the views for null
 * before using them.
 */
package com.valvirex.customer.location;

import android.view.View;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class MapFragment$$ViewBinder<T extends MapFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.webView = finder.castView((View) finder.findRequiredView(source, R.id.notice_webview, "field 'webView'"), R.id.notice_webview, "field 'webView'");
        target.progressbar = finder.castView((View) finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'"), R.id.progressbar, "field 'progressbar'");
        target.toolbarLeftText = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'"), R.id.toolbar_left_text, "field 'toolbarLeftText'");
        target.toolbarTitle = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'");
        // toolBar is kept as a plain View, so no cast check is made for it.
        target.toolBar = (View) finder.findRequiredView(source, R.id.comment, "field 'toolBar'");
        target.retry = finder.castView((View) finder.findRequiredView(source, R.id.btn_retry, "field 'retry'"), R.id.btn_retry, "field 'retry'");
    }

    @Override
    public void unbind(T target) {
        target.webView = null;
        target.progressbar = null;
        target.toolbarLeftText = null;
        target.toolbarTitle = null;
        target.toolBar = null;
        target.retry = null;
    }
}
