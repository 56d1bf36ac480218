/*
 * Connects UploadWechatActivity's views to its fields and sends taps on four views to its OnClick
 * method. bind looks up each required view by id in source, casts it to the field's type and
 * stores it on target. If a view is missing, the lookup fails and the quoted text names the field
 * or method involved. The layout must therefore already be in source before bind runs.
 */
package com.valvirex.customer.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class UploadWechatActivity$$ViewBinder<T extends UploadWechatActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_upload_wechat_img, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.iv_upload_wechat_img, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.bt_upload_wechat_submit, "field 'updateUploadImg' and method 'OnClick'");
    target.updateUploadImg = finder.castView(view, R.id.bt_upload_wechat_submit, "field 'updateUploadImg'");
    // Each click goes through a debouncing listener, so a rapid second tap is dropped instead of
    // calling OnClick again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_upload_wechat_prompt, "field 'mPromot'");
    target.mPromot = finder.castView(view, R.id.tv_upload_wechat_prompt, "field 'mPromot'");
    view = finder.findRequiredView(source, R.id.tv_upload_wechat_prompt_text, "field 'mPromotText'");
    target.mPromotText = finder.castView(view, R.id.tv_upload_wechat_prompt_text, "field 'mPromotText'");
    // This button is both a field and a click source, so it gets a cast and a listener like the
    // submit button.
    view = finder.findRequiredView(source, R.id.bt_upload_wechat_text, "field 'mUploadWechatText' and method 'OnClick'");
    target.mUploadWechatText = finder.castView(view, R.id.bt_upload_wechat_text, "field 'mUploadWechatText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText' and method 'OnClick'");
    target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    // The upload area gets only a listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rl_upload_layout, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  /**
   * Only the seven field references are cleared here; the click listeners stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.updateUploadImg = null;
    target.mPromot = null;
    target.mPromotText = null;
    target.mUploadWechatText = null;
    target.toolbarLeftText = null;
    target.toolbarTitle = null;
  }
}
