/*
 * Binds the welcome activity's view fields for ButterKnife. bind looks up each field by resource
 * id, casts it to the field's type and assigns it to the target. unbind clears the same fields so
 * the activity no longer holds its views. bind must run after the activity's layout is inflated,
 * since each lookup is required.
 */
package com.valvirex.customer;

import android.view.View;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class CustomerWelcomeActivity$$ViewBinder<T extends CustomerWelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.welcome_pager, "field 'welcomePager'");
    target.welcomePager = finder.castView(view, R.id.welcome_pager, "field 'welcomePager'");
    view = finder.findRequiredView(source, R.id.tipsViewGroup, "field 'tipsViewGroup'");
    target.tipsViewGroup = finder.castView(view, R.id.tipsViewGroup, "field 'tipsViewGroup'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.slider5_btn, "field 'slider5Btn'");
    target.slider5Btn = finder.castView(view, R.id.slider5_btn, "field 'slider5Btn'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
    // container is bound from R.id.text and kept as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.text, "field 'container'");
    target.container = view;
  }

  @Override public void unbind(T target) {
    target.welcomePager = null;
    target.tipsViewGroup = null;
    target.title = null;
    target.slider5Btn = null;
    target.desc = null;
    target.container = null;
  }
}
