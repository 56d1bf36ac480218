/*
 * Wires OrderInfoActivity's views from a view source. bind looks up each required view by id and
 * casts it into the matching target field. It also gives the two radio buttons debounced click
 * listeners that both call target.clickEvent, which tells them apart by view id. unbind sets the
 * same five fields back to null so the activity stops holding view references.
 */
package com.valvirex.customer.order;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class OrderInfoActivity$$ViewBinder<T extends OrderInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is missing from the layout, and the quoted text names
        // the field in that error.
        view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'");
        target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
        // The description names both the field and the handler, since this view feeds both.
        view = finder.findRequiredView(source, R.id.btn_orderflow, "field 'btnOrderFlow' and method 'clickEvent'");
        target.btnOrderFlow = finder.castView(view, R.id.btn_orderflow, "field 'btnOrderFlow'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Both buttons route to one handler. The debouncing listener drops a repeat click
                // that arrives before the previous one has been handled.
                target.clickEvent(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_orderdetail, "field 'btnOrderDetail' and method 'clickEvent'");
        target.btnOrderDetail = finder.castView(view, R.id.btn_orderdetail, "field 'btnOrderDetail'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickEvent(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    }

    @Override
    public void unbind(T target) {
        // After this the fields are null, so code must not touch these views once unbinding has
        // run.
        target.toolbarLeftText = null;
        target.toolbarTitle = null;
        target.btnOrderFlow = null;
        target.btnOrderDetail = null;
        target.viewpager = null;
    }
}
