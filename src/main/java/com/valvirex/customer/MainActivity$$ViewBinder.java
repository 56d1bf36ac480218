/*
 * Binds the views of the main layout onto MainActivity's fields and attaches its side-bar click
 * handling. bind looks up each view by id in source, casts it to the field's type and assigns it.
 * Eight of the views, the search field and the seven side-bar items, get a click listener that
 * forwards to the target's onSideBarClick, so one switch on the view id handles them all. unbind
 * later clears the ten field references, so bind has to run before any of those fields is read.
 */
package com.valvirex.customer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class MainActivity$$ViewBinder<T extends com.valvirex.customer.MainActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView raises an error when source has no view with the given id, and the
   * description string names the field or method in that error. A missing view therefore fails at
   * bind time, not at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The id used here has to match the @Bind annotation on the target field, which is
    // R.id.comment for toolbar.
    view = finder.findRequiredView(source, R.id.comment, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.comment, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.head_icon, "field 'headIcon'");
    target.headIcon = finder.castView(view, R.id.head_icon, "field 'headIcon'");
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.toolbar_right_text, "field 'mToolBarRightText'");
    target.mToolBarRightText = finder.castView(view, R.id.toolbar_right_text, "field 'mToolBarRightText'");
    view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'mToolbarLeftText'");
    target.mToolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'mToolbarLeftText'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    // The search field is both a bound field and a click target, so its lookup description names
    // both.
    view = finder.findRequiredView(source, R.id.search_view, "field 'searchView' and method 'onSideBarClick'");
    target.searchView = finder.castView(view, R.id.search_view, "field 'searchView'");
    // ButterKnife's DebouncingOnClickListener drops repeated clicks that arrive in quick
    // succession, so a fast double tap calls onSideBarClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onSideBarClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_container, "field 'layout'");
    target.layout = finder.castView(view, R.id.main_container, "field 'layout'");
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'textTips'");
    target.textTips = finder.castView(view, R.id.tv_tips, "field 'textTips'");
    view = finder.findRequiredView(source, R.id.id_menu, "field 'mMenu'");
    target.mMenu = finder.castView(view, R.id.id_menu, "field 'mMenu'");
    // The side-bar items from here on have no field on the target, so only a click listener is
    // attached and nothing is assigned.
    view = finder.findRequiredView(source, R.id.side_bar_profile, "method 'onSideBarClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onSideBarClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.shop, "method 'onSideBarClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onSideBarClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.order, "method 'onSideBarClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onSideBarClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.delivery, "method 'onSideBarClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onSideBarClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.chat, "method 'onSideBarClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onSideBarClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.location, "method 'onSideBarClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onSideBarClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.share_gift, "method 'onSideBarClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onSideBarClick(v);
      }
    });
  }

  /**
   * Only the field references are cleared. The click listeners stay on the views and still hold
   * the target.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.headIcon = null;
    target.username = null;
    target.mToolBarRightText = null;
    target.mToolbarLeftText = null;
    target.toolbarTitle = null;
    target.searchView = null;
    target.layout = null;
    target.textTips = null;
    target.mMenu = null;
  }
}
