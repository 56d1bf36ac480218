/*
 * Attaches the search screen's views to the fields of a SearchActivity and releases them again.
 * bind looks up each of the five views by id in the given source and assigns it to the matching
 * field, and it fails at once if any of them is absent. unbind sets the same fields back to null.
 */
package com.valvirex.customer.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.sydsc.customer.R;
import com.valvirex.customer.shop.ui.segment.food.ShopCart;
import com.valvirex.customer.view.SearchView;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * castView converts each found view to the type of its field; noNetHolder is declared as a plain
   * View, so it is assigned without a cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.searchView = finder.castView((View) finder.findRequiredView(source, R.id.search_view, "field 'searchView'"), R.id.search_view, "field 'searchView'");
    target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.search_result, "field 'mRecyclerView'"), R.id.search_result, "field 'mRecyclerView'");
    target.divider = finder.castView((View) finder.findRequiredView(source, R.id.divider, "field 'divider'"), R.id.divider, "field 'divider'");
    target.mShopCart = finder.castView((View) finder.findRequiredView(source, R.id.search_shop_cart, "field 'mShopCart'"), R.id.search_shop_cart, "field 'mShopCart'");
    target.noNetHolder = (View) finder.findRequiredView(source, R.id.no_net_holder, "field 'noNetHolder'");
  }

  /**
   * Nulling the fields drops the activity's references to the view hierarchy, so any later use of
   * these fields sees null.
   */
  @Override public void unbind(T target) {
    target.searchView = null;
    target.mRecyclerView = null;
    target.divider = null;
    target.mShopCart = null;
    target.noNetHolder = null;
  }
}
