package com.valvirex.customer.push;

import android.view.View;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class NoticeFragment$$ViewBinder<T extends NoticeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id must exist in fragment_notice, or findRequiredView throws naming the field.
    view = finder.findRequiredView(source, R.id.notice_list_view, "field 'noticeListView'");
    target.noticeListView = finder.castView(view, R.id.notice_list_view, "field 'noticeListView'");
    view = finder.findRequiredView(source, R.id.pull_to_refresh, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = finder.castView(view, R.id.pull_to_refresh, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
  }

  /**
   * After unbind these are null, which is why the callbacks check mPullToRefreshView before using
   * it.
   */
  @Override public void unbind(T target) {
    target.noticeListView = null;
    target.mPullToRefreshView = null;
    target.mLoadingView = null;
  }
}
