/*
 * Copies eight views from the inflated layout into ShopActivity2's fields on bind, and nulls the
 * same fields on unbind. Each id is looked up with ButterKnife's findRequiredView, which fails
 * with the quoted field description when the view is missing. castView then turns it into the
 * field's declared type.
 */
package com.valvirex.customer.shop.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class ShopActivity2$$ViewBinder<T extends com.valvirex.customer.shop.ui.ShopActivity2> implements ButterKnife.ViewBinder<T> {
  /**
   * source is where the views are searched for, and target receives them. Every lookup here is
   * required, so a layout without one of these ids fails during bind instead of leaving a field
   * null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_right_text, "field 'toolbarRightText'");
    target.toolbarRightText = finder.castView(view, R.id.toolbar_right_text, "field 'toolbarRightText'");
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.tool_bar_content, "field 'toolBarContent'");
    // toolBarContent is declared as a plain View, so the found view is stored without a castView
    // step.
    target.toolBarContent = view;
    view = finder.findRequiredView(source, R.id.float_selector, "field 'mFloatGroup'");
    target.mFloatGroup = finder.castView(view, R.id.float_selector, "field 'mFloatGroup'");
    view = finder.findRequiredView(source, R.id.shop_cart, "field 'shopCart'");
    target.shopCart = finder.castView(view, R.id.shop_cart, "field 'shopCart'");
  }

  /**
   * Clears exactly the eight fields that bind set. A field added to bind needs a matching line
   * here so the activity stops holding that view.
   */
  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.toolbarLeftText = null;
    target.toolbarTitle = null;
    target.toolbarRightText = null;
    target.header = null;
    target.toolBarContent = null;
    target.mFloatGroup = null;
    target.shopCart = null;
  }
}
