/*
 * Connects the views of a FoodDetailActivity layout to its annotated fields, then releases them.
 * bind looks up each id under the given source, casts it to the field's declared type and stores
 * it on the target. unbind clears the same sixteen fields, so the activity stops holding its
 * views. Both methods must cover the same fields, so a field added to one also belongs in the
 * other.
 */
package com.valvirex.customer.shop.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

/**
 * The generic bound lets one binder serve FoodDetailActivity or any subclass of it.
 */
public class FoodDetailActivity$$ViewBinder<T extends FoodDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.toolbarLeftText = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'"), R.id.toolbar_left_text, "field 'toolbarLeftText'");
    target.loadingImg = finder.castView((View) finder.findRequiredView(source, R.id.loading_img, "field 'loadingImg'"), R.id.loading_img, "field 'loadingImg'");
    target.toolbarTitle = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'");
    target.searchView = finder.castView((View) finder.findRequiredView(source, R.id.search_view, "field 'searchView'"), R.id.search_view, "field 'searchView'");
    target.toolbarRightText = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_right_text, "field 'toolbarRightText'"), R.id.toolbar_right_text, "field 'toolbarRightText'");
    target.comment = finder.castView((View) finder.findRequiredView(source, R.id.comment, "field 'comment'"), R.id.comment, "field 'comment'");
    target.foodImg = finder.castView((View) finder.findRequiredView(source, R.id.food_img, "field 'foodImg'"), R.id.food_img, "field 'foodImg'");
    target.foodDetailPrice = finder.castView((View) finder.findRequiredView(source, R.id.food_detail_price, "field 'foodDetailPrice'"), R.id.food_detail_price, "field 'foodDetailPrice'");
    target.foodDetailInfo = finder.castView((View) finder.findRequiredView(source, R.id.food_detail_info, "field 'foodDetailInfo'"), R.id.food_detail_info, "field 'foodDetailInfo'");
    target.foodDetailName = finder.castView((View) finder.findRequiredView(source, R.id.food_detail_name, "field 'foodDetailName'"), R.id.food_detail_name, "field 'foodDetailName'");
    target.foodDetailDesc = finder.castView((View) finder.findRequiredView(source, R.id.food_detail_desc, "field 'foodDetailDesc'"), R.id.food_detail_desc, "field 'foodDetailDesc'");
    target.foodDetailShopCart = finder.castView((View) finder.findRequiredView(source, R.id.food_detail_shop_cart, "field 'foodDetailShopCart'"), R.id.food_detail_shop_cart, "field 'foodDetailShopCart'");
    target.price = finder.castView((View) finder.findRequiredView(source, R.id.price, "field 'price'"), R.id.price, "field 'price'");
    target.groupBuyViewGroup = finder.castView((View) finder.findRequiredView(source, R.id.group_buy_view_group, "field 'groupBuyViewGroup'"), R.id.group_buy_view_group, "field 'groupBuyViewGroup'");
    target.foodCountSelector = finder.castView((View) finder.findRequiredView(source, R.id.food_count_selector, "field 'foodCountSelector'"), R.id.food_count_selector, "field 'foodCountSelector'");
    target.btnSelectSpec = finder.castView((View) finder.findRequiredView(source, R.id.btn_select_spec, "field 'btnSelectSpec'"), R.id.btn_select_spec, "field 'btnSelectSpec'");
  }

  @Override
  public void unbind(T target) {
    target.toolbarLeftText = null;
    target.loadingImg = null;
    target.toolbarTitle = null;
    target.searchView = null;
    target.toolbarRightText = null;
    target.comment = null;
    target.foodImg = null;
    target.foodDetailPrice = null;
    target.foodDetailInfo = null;
    target.foodDetailName = null;
    target.foodDetailDesc = null;
    target.foodDetailShopCart = null;
    target.price = null;
    target.groupBuyViewGroup = null;
    target.foodCountSelector = null;
    target.btnSelectSpec = null;
  }
}
