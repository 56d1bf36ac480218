/*
 * Shows one shop's cart contents as a list inside a bottom sheet. setShopId loads that shop's
 * items from CartManager into CartAdapter. Each row shows the item name, a summary of its chosen
 * options, its real price and a stepper. Stepper changes go to CartManager's addItem or
 * removeItem, and then the list is redrawn. The sheet closes from its close button or as soon as
 * the list becomes empty, which requires this view's direct parent to be a BottomSheetLayout.
 */
package com.valvirex.customer.shop.ui.segment.food;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.sydsc.customer.R;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.startup.CartManager;
import com.valvirex.customer.util.PriceFormatter;
import com.valvirex.customer.view.AmountView;
import com.valvirex.customer.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopCartView extends LinearLayout {
    private RecyclerView recyclerView;
    private CartAdapter cartAdapter;
    private int shopId;
    private View rootView;
    private TextView titleView;
    private TextView clearButton;

    public ShopCartView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflated with this view as root, so the layout's views become children of this
        // LinearLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.shop_cart_dialog, this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.food_recycle_view);
        titleView = (TextView) rootView.findViewById(R.id.toolbar_title);
        titleView.setText(getContext().getResources().getString(R.string.shop_cart));
        clearButton = (TextView) rootView.findViewById(R.id.toolbar_right_text);
        clearButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_cancel, 0, 0, 0);
        clearButton.setVisibility(View.VISIBLE);
        cartAdapter = new CartAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(cartAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getContext(), LinearLayoutManager.VERTICAL));
        // The close icon only dismisses the sheet and leaves the cart contents untouched.
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BottomSheetLayout) getParent()).dismissSheet();
            }
        });
    }

    /**
     * Ids of 0 or below are ignored, which keeps any items loaded before. The adapter keeps the
     * list CartManager returns and reads it again on every redraw.
     */
    public void setShopId(int shopId) {
        if(shopId > 0) {
            this.shopId = shopId;
            cartAdapter.setItems(CartManager.getInstance().getItems(shopId));
            cartAdapter.notifyDataSetChanged();
        }
    }
    class CartAdapter extends RecyclerView.Adapter {
        private ArrayList<Shop.FoodItem> items;

        @Override
        public int getItemCount() {
            // Null and empty both count as zero rows.
            return items == null || items.isEmpty() ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CartViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Called after every stepper change, so taking the last item out closes the sheet.
         */
        private void dismissIfEmpty() {
            if(items == null || items.isEmpty()) {
                ((BottomSheetLayout) getParent()).dismissSheet();
            }
        }

        /**
         * Builds one segment per selected group: the group name, a colon, the picked option names
         * joined with 、, then four spaces. Example: Size with Large and Sugar with Less and None
         * give "Size: Large    Sugar: Less、None    ". Groups follow the map's iteration order, and
         * a group id not found in option_groups is left out. An option picked twice still appears
         * once.
         */
        private void bindOptions(CartViewHolder holder, Shop.FoodItem item) {
            StringBuilder desc = new StringBuilder("");
            Map<Integer, List<Shop.SelectedOption>> selectedOptionList = item.getSelectedOption();

            if (selectedOptionList != null && !selectedOptionList.isEmpty()) {

                for (Map.Entry<Integer, List<Shop.SelectedOption>> entry : selectedOptionList.entrySet()) {
                    int id = entry.getKey();
                    boolean found = false;
                    for (Shop.Option currentOption : item.getOption_groups()
                            ) {
                        if (currentOption.getId() == id) {
                            desc.append(currentOption.getName()).append(": ");
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        String[] names = new String[entry.getValue().size()];
                        for (int i = 0; i < entry.getValue().size(); i++) {
                            names[i] = entry.getValue().get(i).bean.getName();
                        }
                        desc.append(TextUtils.join("、", names)).append("    ");
                    }

                }
            }

            holder.descView.setText(desc);
        }



        public CartViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_shop_cart, parent, false);
            return new CartViewHolder(v);
        }

        public void bindItem(final CartViewHolder holder, int position) {
            final Shop.FoodItem item = items.get(position);
            holder.nameView.setText(item.getName());
            // 此处显示所选择的规格
            bindOptions(holder, item);
            holder.priceView.setText(PriceFormatter.format(item.getRealPrice()));
            // The stepper starts from the item's stored order count. A new listener is set on each
            // bind so that it acts on the item this holder now shows.
            holder.amountView.setOrderCount(item.getOrderCount());
            holder.amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChanged(View view, int amount, int action) {
                    if (action == AmountView.STEP_INCREASE) {
                        // After either step the whole list is redrawn, so every row reads items
                        // again after CartManager's change.
                        CartManager.getInstance().addItem(holder.amountView, item);
                        notifyDataSetChanged();
                    } else if (action == AmountView.STEP_DECREASE) {
                        CartManager.getInstance().removeItem(item);
                        notifyDataSetChanged();
                    }
                    dismissIfEmpty();
                }
            });
        }

        public void setItems(ArrayList<Shop.FoodItem> items) {
            // Keeps the given list itself, so later changes to it appear on the next redraw.
            this.items = items;
        }
    }

    /**
     * Static, so a holder keeps no reference to the enclosing view. Its child views are looked up
     * once per inflated row.
     */
    static class CartViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView descView;
        private final TextView priceView;
        private final AmountView amountView;

        public CartViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.dialog_food_name);
            descView = (TextView) itemView.findViewById(R.id.dialog_food_desc);
            priceView = (TextView) itemView.findViewById(R.id.price);
            amountView = (AmountView) itemView.findViewById(R.id.select_food);
        }
    }
}
