/*
 * Binds five views from a MainFragment layout to the fragment's fields by id, and clears them
 * again. bind finds each required view in the source and casts it to the field's type before
 * storing it. unbind sets the same five fields back to null, and the fragment's callbacks test
 * mPullToRefreshView for null before they touch any view.
 */
package com.valvirex.customer.shop.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.sydsc.customer.R;
import com.valvirex.customer.view.ShopRecyclerView;
import com.valvirex.customer.view.banner.Banner;
import com.valvirex.customer.view.pulltorefresh.PtrFrameLayout;

// Generated code from Butter Knife. Do not modify!
public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Butter Knife's findRequiredView throws when the id is absent from the source. The quoted field
   * name is used only in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.pull_to_refresh, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = finder.castView(view, R.id.pull_to_refresh, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.shop_loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.shop_loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.no_net_holder, "field 'mNoNetHolder'");
    // The field is a plain View, so no cast is needed.
    target.mNoNetHolder = view;
    view = finder.findRequiredView(source, R.id.ad_banner, "field 'mAdBanner'");
    target.mAdBanner = finder.castView(view, R.id.ad_banner, "field 'mAdBanner'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.mPullToRefreshView = null;
    target.mLoadingView = null;
    target.mNoNetHolder = null;
    target.mAdBanner = null;
  }
}
