/*
 * Builds a sectioned food menu for a pinned-header list: each category is a group whose header
 * shows its name, and each of its food items is a child row. Child rows are filled by the nested
 * FoodHolder. It shows the image, name, description and prices, and reads the current quantity
 * from the cart singleton. It sends amount changes back to the cart and opens the detail screen on
 * tap. When the item has option groups, it swaps the amount control for a spec button. Categories
 * must be given through setCategories before rows are requested. The second-order flag is static
 * and read whenever a detail screen opens.
 */
package com.valvirex.customer.shop.ui.segment.food;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydsc.customer.R;
import com.valvirex.customer.net.ImageLoader;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.shop.ui.FoodDetailActivity;
import com.valvirex.customer.startup.CartManager;
import com.valvirex.customer.util.DensityUtil;
import com.valvirex.customer.util.PriceFormatter;
import com.valvirex.customer.util.ViewUtil;
import com.valvirex.customer.view.AmountView;
import com.valvirex.customer.view.ShapedImageView;
import com.valvirex.customer.view.pinnedheaderlistview.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class FoodListAdapter extends PinnedHeaderAdapter {

  private final Context context;

  /**
   * Static, so setSecondOrder on any adapter changes the value every FoodHolder passes to the
   * detail screen.
   */
  private static boolean secondOrder = false;

  private ArrayList<Shop.CategoriesBean> categories;
  /**
   * Tap padding for the spec button, 5dp in pixels; static and rewritten by each constructor, so
   * it follows the density of the last context given.
   */
  private static int touchInset;

  FoodListAdapter(Context context) {
    this.context = context;
    touchInset = DensityUtil.dp2px(context, 5.0f);
  }

  /**
   * Styles the corner tag drawn on group-buy images; this runs once per inflated row, while bind
   * only toggles whether the tag shows.
   */
  private void applyLabelStyle(ShapedImageView image) {
    image.setLabelDistance(DensityUtil.dp2px(context, 5.0f));
    image.setLabelBackgroundColor(context.getResources().getColor(
        R.color.label_bg));
    image.setLabelOrientation(R.id.LEFT_TOP);
    image.setLabelText(context.getString(R.string.label_group_buy));
    image.setLabelHeight(DensityUtil.dp2px(context, 5.0f));
    image.setLabelTextSize(DensityUtil.sp2px(context, 9.0f));
  }

  @Override public int getGroupCount() {
    // A null category list counts as no groups.
    return categories == null ? 0 : categories.size();
  }

  @Override public long getChildId(int groupPosition, int childPosition) {
    // Every child reports id 0, so child ids do not tell rows apart.
    return 0;
  }

  @Override public int getChildrenCount(int groupPosition) {
    // Needs categories to be set and each category to have a non-null item list.
    return categories.get(groupPosition).getItems().size();
  }

  @Override public View getChildView(int groupPosition, int childPosition,
      View convertView, ViewGroup parent) {
    FoodHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.item_food, parent, false);
      holder = new FoodHolder(parent.getContext());
      holder.container = convertView.findViewById(R.id.container);
      holder.image = (ShapedImageView) convertView
          .findViewById(R.id.shop_food_item_img);
      holder.name = (TextView) convertView.findViewById(R.id.shop_food_name);
      holder.desc = (TextView) convertView.findViewById(R.id.shop_food_desc);
      holder.groupPrice = (TextView) convertView
          .findViewById(R.id.shop_food_group_price);
      holder.price = (TextView) convertView.findViewById(R.id.shop_food_price);
      holder.amountView = (AmountView) convertView
          .findViewById(R.id.select_food_count);
      holder.specButton = (TextView) convertView
          .findViewById(R.id.btn_select_spec);
      // The regular price is struck through because it is shown only beside a group-buy price; see
      // bind.
      holder.price.getPaint().setFlags(
          Paint.STRIKE_THRU_TEXT_FLAG);
      holder.price.getPaint().setAntiAlias(true);

      applyLabelStyle(holder.image);
      convertView.setTag(holder);
    } else {
      holder = (FoodHolder) convertView.getTag();
    }

    Shop.FoodItem item = categories.get(groupPosition).getItems()
        .get(childPosition);
    // bind runs on every display, so it must reset every view and listener a recycled row may
    // still carry from another item.
    holder.bind(item);

    return convertView;
  }

  @Override public Object getChild(int groupPosition, int childPosition) {
    return categories.get(groupPosition).getItems().get(childPosition);
  }

  private class HeaderHolder {
    TextView categoryName;
  }

  @Override public View getGroupView(int groupPosition, View convertView,
      ViewGroup parent) {
    HeaderHolder holder;
    if (convertView == null) {
      holder = new HeaderHolder();
      convertView = LayoutInflater.from(context).inflate(
          R.layout.item_shop_header, parent, false);
      holder.categoryName = (TextView) convertView
          .findViewById(R.id.food_category);
      convertView.setTag(holder);
    } else {
      holder = (HeaderHolder) convertView.getTag();
    }

    Shop.CategoriesBean category = categories.get(groupPosition);
    holder.categoryName.setText(category.getName());

    return convertView;
  }

  public void setCategories(ArrayList<Shop.CategoriesBean> categories) {
    this.categories = categories;
  }

  public void setSecondOrder(boolean secondOrder) {
    FoodListAdapter.secondOrder = secondOrder;
  }

  /**
   * Holds one row's views and binds an item to them; the context must be an Activity, because
   * openFoodDetail casts it.
   */
  public static class FoodHolder {

    private final Context context;
    public TextView name;
    public ShapedImageView image;
    public TextView desc;
    public TextView price;
    public AmountView amountView;
    public TextView specButton;
    public TextView groupPrice;
    public View container;

    public FoodHolder(Context context) {
      this.context = context;
    }

    private void openFoodDetail(Shop.FoodItem item, View view) {
      if (item != null) {
        FoodDetailActivity.start(((Activity) context), view, item,
            secondOrder);
      }
    }

    /**
     * Dismissing the dialog tells the cart manager that the item's shop changed, so cart listeners
     * can refresh after options were picked.
     */
    private void showSpecDialog(final Shop.FoodItem item) {
      FoodOptionDialog dialog = new FoodOptionDialog.FoodOptionDialogBuilder(context).create();

      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

        @Override public void onDismiss(DialogInterface dialog) {
          CartManager.getInstance().notifyCartChanged(item.getShop_id());
        }
      });
      dialog.bindFoodItem(item);
      dialog.show();
    }

    public void bind(final Shop.FoodItem item) {
      ImageLoader.load(context, item.getImage(),
          R.mipmap.shop_image_placeholder, image, null);
      name.setText(item.getName());
      desc.setText(item.getDesc());

      // Group buy is flagged by the value 1; any other value is treated as a normal item.
      image.setLabelVisual(item.getGroup_buy() == 1);

      // Example: a group-buy item priced 20 with group price 15 shows 15 as the main price and 20
      // struck through; a normal item priced 20 shows 20 and hides the struck-through field.
      if (item.getGroup_buy() == 1) {
        price.setVisibility(View.VISIBLE);
        price.setText(PriceFormatter.format(item.getPrice()));
        groupPrice
            .setText(PriceFormatter.format(item.getGroup_price()));
      } else {
        price.setVisibility(View.GONE);
        groupPrice.setText(PriceFormatter.format(item.getPrice()));
      }
      // The quantity comes from the cart, not the row, so a recycled row shows the count for its
      // new item.
      amountView.setOrderCount(CartManager.getInstance().getItemCount(item));
      // A new listener replaces the previous item's on each bind; only increase passes the amount
      // view to the cart, and other step values are ignored.
      amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
        @Override public void onAmountChanged(View view, int amount, int step) {
          if (step == AmountView.STEP_INCREASE) {
            CartManager.getInstance().addItem(amountView, item);
          } else if (step == AmountView.STEP_DECREASE) {
            CartManager.getInstance().removeItem(item);
          }
        }
      });

      container.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The image view, not the tapped container, is handed to the detail screen.
          openFoodDetail(item, image);
        }
      });

      List<Shop.Option> optionList = item.getOption_groups();

      // Items with option groups are chosen through the spec dialog instead of the amount view.
      if (optionList != null && optionList.size() > 0) {
        specButton.setVisibility(View.VISIBLE);
        // Widens the small button's tap target by touchInset on each side; the else branch resets
        // it because the row may be reused for an item without options.
        ViewUtil.expandTouchArea(specButton, touchInset, touchInset, touchInset, touchInset);
        specButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            showSpecDialog(item);
          }
        });
        amountView.setVisibility(View.GONE);
      } else {
        ViewUtil.resetTouchArea(specButton);
        specButton.setVisibility(View.GONE);
        amountView.setVisibility(View.VISIBLE);
      }
    }
  }
}
