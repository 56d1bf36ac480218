/*
 * Connects MineFragment's layout to its view fields and to its click handler through ButterKnife.
 * bind looks up each view by id in source, stores seven of them in the fragment's fields, and
 * gives the head icon and seven layout rows their own debounced listener, each calling clickEvent.
 * unbind clears those seven fields. bind must run before the fragment reads any bound field.
 */
package com.valvirex.customer.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails, naming the quoted field or method, if its id is missing from
   * source, so every id listed here must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_icon, "field 'headIcon' and method 'clickEvent'");
    // castView converts to the field's declared type, a CircleImageView here; a view of another
    // type under this id fails the cast.
    target.headIcon = finder.castView(view, R.id.head_icon, "field 'headIcon'");
    // The debouncing listener ignores a click that arrives while a previous click is still being
    // handled, so a fast double tap reaches clickEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.tv_ordernumber, "field 'tvOrdernumber'");
    target.tvOrdernumber = finder.castView(view, R.id.tv_ordernumber, "field 'tvOrdernumber'");
    view = finder.findRequiredView(source, R.id.tv_judgenumber, "field 'tvJudgenumber'");
    target.tvJudgenumber = finder.castView(view, R.id.tv_judgenumber, "field 'tvJudgenumber'");
    view = finder.findRequiredView(source, R.id.tv_favournumber, "field 'tvFavournumber'");
    target.tvFavournumber = finder.castView(view, R.id.tv_favournumber, "field 'tvFavournumber'");
    view = finder.findRequiredView(source, R.id.version, "field 'version'");
    target.version = finder.castView(view, R.id.version, "field 'version'");
    view = finder.findRequiredView(source, R.id.push_num, "field 'mPushnum'");
    target.mPushnum = finder.castView(view, R.id.push_num, "field 'mPushnum'");
    // The row views get no field. They are looked up only to attach a listener, and clickEvent
    // tells them apart by their view id.
    view = finder.findRequiredView(source, R.id.layout_coupon, "method 'clickEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_modifypass, "method 'clickEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_report, "method 'clickEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_feedback, "method 'clickEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_notification, "method 'clickEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_checkupdate, "method 'clickEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_logout, "method 'clickEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
  }

  /**
   * Only the field references are cleared. The listeners set in bind stay on the views and keep
   * their reference to target.
   */
  @Override public void unbind(T target) {
    target.headIcon = null;
    target.username = null;
    target.tvOrdernumber = null;
    target.tvJudgenumber = null;
    target.tvFavournumber = null;
    target.version = null;
    target.mPushnum = null;
  }
}
