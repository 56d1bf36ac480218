/*
 * Binds DeliveryAddressActivity's toolbar, loading and search views by id, after the parent binder
 * has bound the CustomWebViewActivity fields. It also wires the left and right toolbar texts to
 * goback and toolbar_righttext. Every view is looked up as required, so binding fails when the
 * layout lacks any of them, and unbind nulls the same fields after the parent's unbind.
 */
package com.valvirex.customer.location;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;
import com.valvirex.customer.web.CustomWebViewActivity$$ViewBinder;

public class DeliveryAddressActivity$$ViewBinder<T extends DeliveryAddressActivity> extends CustomWebViewActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText' and method 'goback'");
        target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
        // Debounced listener: repeated taps arriving in the same frame are dropped, so goback runs
        // once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.goback(p0);
            }
        });
        target.loadingImg = finder.castView(finder.findRequiredView(source, R.id.loading_img, "field 'loadingImg'"), R.id.loading_img, "field 'loadingImg'");
        target.toolbarTitle = finder.castView(finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'");
        target.searchView = finder.castView(finder.findRequiredView(source, R.id.search_view, "field 'searchView'"), R.id.search_view, "field 'searchView'");
        view = finder.findRequiredView(source, R.id.toolbar_right_text, "field 'toolbarRightText' and method 'toolbar_righttext'");
        target.toolbarRightText = finder.castView(view, R.id.toolbar_right_text, "field 'toolbarRightText'");
        // The same debounced wiring for the save action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.toolbar_righttext(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.toolbarLeftText = null;
        target.loadingImg = null;
        target.toolbarTitle = null;
        target.searchView = null;
        target.toolbarRightText = null;
    }
}
