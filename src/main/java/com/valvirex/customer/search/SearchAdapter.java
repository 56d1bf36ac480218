/*
 * Feeds a RecyclerView with either shop rows or food rows, chosen once by the view type given to
 * the constructor. Every position reports that same type, so onCreateViewHolder inflates the
 * matching layout. Each holder then works out from that layout whether it shows a shop name or a
 * full food row. Binding dispatches on the runtime class of each item, so the list passed to
 * setItems must hold Shop objects for type 1 and Shop.FoodItem objects for type 2.
 */
package com.valvirex.customer.search;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydsc.customer.R;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.shop.ui.segment.food.FoodListAdapter;
import com.valvirex.customer.util.DensityUtil;
import com.valvirex.customer.view.AmountView;
import com.valvirex.customer.view.ShapedImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter<K> extends RecyclerView.Adapter {

    private List<K> items;
    private Context context;
    /**
     * A value of 1 selects the shop layout and 2 the food layout; any other value leaves
     * createHolder with no view to wrap.
     */
    private final int viewType;

    public SearchAdapter(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    public class ShopSearchHolder<T> extends RecyclerView.ViewHolder {

        private TextView searchText;
        private FoodListAdapter.FoodHolder foodHolder;

        /**
         * A layout without search_text is treated as the food row, and its views are gathered into
         * a FoodListAdapter.FoodHolder for binding.
         */
        public ShopSearchHolder(View itemView) {
            super(itemView);
            searchText = (TextView) itemView.findViewById(R.id.search_text);
            if (searchText == null) {
                foodHolder = new FoodListAdapter.FoodHolder(context);
                foodHolder.image = (ShapedImageView) itemView.findViewById(R.id.shop_food_item_img);
                foodHolder.name = (TextView) itemView.findViewById(R.id.shop_food_name);
                foodHolder.container = itemView.findViewById(R.id.container);
                foodHolder.desc = (TextView) itemView.findViewById(R.id.shop_food_desc);
                foodHolder.groupPrice = (TextView) itemView.findViewById(R.id.shop_food_group_price);
                foodHolder.price = (TextView) itemView.findViewById(R.id.shop_food_price);
                foodHolder.amountView = (AmountView) itemView.findViewById(R.id.select_food_count);
                foodHolder.specButton = (TextView) itemView.findViewById(R.id.btn_select_spec);
                // The flag is set once per holder, so the strike-through stays in place across
                // rebinds.
                foodHolder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                styleLabel(foodHolder.image);
            }
        }

        /**
         * Shop rows have no food holder, so a food item bound to one of them is ignored.
         */
        private void bindFood(Shop.FoodItem item) {
            if (foodHolder != null) {
                foodHolder.bind(item);
            }

        }

        private void bindShop(Shop shop) {
            searchText.setText(shop.getName());
        }

        /**
         * Sizes are converted from dp and sp so that the group-buy label keeps the same physical
         * size at any screen density; the label's distance and height are both 5 dp.
         */
        private void styleLabel(ShapedImageView imageView) {
            imageView.setLabelDistance(DensityUtil.dp2px(context, 5.0F));
            imageView.setLabelBackgroundColor(context.getResources().getColor(R.color.label_bg));
            imageView.setLabelOrientation(R.id.LEFT_TOP);
            imageView.setLabelText(context.getString(R.string.label_group_buy));
            imageView.setLabelHeight(DensityUtil.dp2px(context, 5.0F));
            imageView.setLabelTextSize(DensityUtil.sp2px(context, 9.0F));
        }

        /**
         * Items of any other class leave the row as it was.
         */
        public void bind(K object) {
            if (object instanceof Shop) {
                bindShop((Shop) object);
            } else if (object instanceof Shop.FoodItem) {
                bindFood((Shop.FoodItem) object);
            }
        }
    }

    public void bindHolder(ShopSearchHolder holder, int index) {
        holder.bind(items.get(index));
    }

    /**
     * Keeps the caller's list itself rather than a copy; the caller must call notifyDataSetChanged
     * afterwards, as SearchActivity does.
     */
    public void setItems(ArrayList<K> items) {
        this.items = items;
    }

    /**
     * For a type other than 1 or 2 the view stays null, and RecyclerView.ViewHolder rejects a null
     * item view by throwing an exception.
     */
    public ShopSearchHolder createHolder(ViewGroup parent, int type) {
        View v = null;
        if (type == 1) {
            v = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
        } else if (type == 2) {
            v = LayoutInflater.from(context).inflate(R.layout.item_food, parent, false);
        }
        return new ShopSearchHolder(v);
    }

    @Override
    public int getItemCount() {
        // Before setItems is called the list is null and the adapter reports no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same type, so a single list never mixes shop and food layouts.
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ShopSearchHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
