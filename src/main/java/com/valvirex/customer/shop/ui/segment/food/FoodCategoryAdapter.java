/*
 * Feeds a list of food categories to an AdapterView, showing each name and highlighting one
 * selected row with its own background, text colour and a visible divider. The selection is just
 * an index held here, and getView compares each position against it. Setting the index redraws the
 * list. The caller's list is kept by reference, so changes to it show on the next redraw.
 */
package com.valvirex.customer.shop.ui.segment.food;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydsc.customer.R;
import com.valvirex.customer.net.entity.shop.Shop;

import java.util.ArrayList;

public class FoodCategoryAdapter extends BaseAdapter {

  private final Context context;
  private final ArrayList<Shop.CategoriesBean> categories;
  /**
   * Starts at 0, so the first category is highlighted before any call to setSelectedPosition; a
   * value outside the list's range leaves every row unhighlighted.
   */
  private int selectedPosition;

  public FoodCategoryAdapter(Context context,
      ArrayList<Shop.CategoriesBean> categories) {
    this.context = context;
    this.categories = categories;
  }

  private class CategoryHolder {
    TextView nameView;
    View divider;
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
    // The redraw is needed because rows read selectedPosition only while they are being bound.
    this.notifyDataSetChanged();
  }

  @Override public int getCount() {
    // A null list counts as empty, so no row is ever requested.
    return categories == null ? 0 : categories.size();
  }

  @Override public Object getItem(int position) {
    return categories.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    CategoryHolder holder;
    // Child views are looked up only for a newly inflated row; a recycled row carries its holder
    // as a tag.
    if (null == convertView) {
      holder = new CategoryHolder();
      convertView = LayoutInflater.from(context).inflate(
          R.layout.item_food_category, parent, false);
      holder.nameView = (TextView) convertView
          .findViewById(R.id.left_category);
      holder.divider = convertView.findViewById(R.id.view);
      convertView.setTag(holder);
    } else {
      holder = (CategoryHolder) convertView.getTag();
    }

    Shop.CategoriesBean category = (Shop.CategoriesBean) getItem(position);

    // Both branches set all three properties, because a recycled row may still show the other
    // state.
    if (selectedPosition == position) {
      convertView.setBackgroundColor(context.getResources().getColor(
          R.color.main_bg));
      holder.nameView.setTextColor(context.getResources()
          .getColor(R.color.purple));
      holder.divider.setVisibility(View.VISIBLE);
    } else {
      convertView.setBackgroundColor(context.getResources().getColor(
          R.color.left_category));
      holder.nameView.setTextColor(context.getResources().getColor(
          R.color.default_text_color));
      holder.divider.setVisibility(View.INVISIBLE);
    }

    holder.nameView.setText(category.getName());

    return convertView;
  }
}
