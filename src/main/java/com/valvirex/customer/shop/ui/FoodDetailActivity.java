/*
 * Shows one food item's detail screen and lets the user change how many of it are in the cart.
 * start puts the item in the shared CartDataStore and launches the screen, with a shared-element
 * image transition when a view is given. initData reads the item and selected shop back from that
 * store, or from saved state. initView fills the views and wires the count selector and spec
 * button to CartManager. The embedded ShopCart view is registered with CartManager during setup
 * and unregistered in onDestroy. onSaveInstanceState writes shop and item under the keys initData
 * reads back.
 */
package com.valvirex.customer.shop.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.startup.CartManager;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.ImageLoader;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.shop.ui.segment.food.FoodOptionDialog;
import com.valvirex.customer.shop.ui.segment.food.ShopCart;
import com.valvirex.customer.util.PriceFormatter;
import com.valvirex.customer.view.AmountView;

public class FoodDetailActivity extends AppBaseActivity {

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;
    @Bind(R.id.loading_img)
    ProgressBar loadingImg;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.search_view)
    EditText searchView;
    @Bind(R.id.toolbar_right_text)
    TextView toolbarRightText;
    @Bind(R.id.comment)
    RelativeLayout comment;
    @Bind(R.id.food_img)
    ImageView foodImg;
    @Bind(R.id.food_detail_price)
    TextView foodDetailPrice;
    @Bind(R.id.food_detail_info)
    RelativeLayout foodDetailInfo;
    @Bind(R.id.group_buy_view_group) LinearLayout groupBuyViewGroup;
    @Bind(R.id.food_detail_name) TextView foodDetailName;
    @Bind(R.id.food_detail_desc) TextView foodDetailDesc;
    @Bind(R.id.food_detail_shop_cart) ShopCart foodDetailShopCart;
    @Bind(R.id.price) TextView price;
    @Bind(R.id.food_count_selector) AmountView foodCountSelector;
    @Bind(R.id.btn_select_spec) TextView btnSelectSpec;

    /**
     * Taken from the store's selected shop or from saved state. It stays null when neither has
     * one, and then the cart bar is hidden.
     */
    private Shop shop;
    /**
     * Null when neither the store nor saved state provides it; the screen then finishes and
     * initView skips all setup.
     */
    private Shop.FoodItem foodItem;
    private CartManager cartManager;

    /**
     * Does nothing when activity or item is null. isSecondOrder travels as an intent extra and
     * reaches the cart view in loadData.
     */
    public static void start(Activity activity, View view, Shop.FoodItem item,
            boolean isSecondOrder) {
        if (activity != null && item != null) {
            // The item goes through the singleton store rather than the intent, so it must be set
            // before the launch.
            CartDataStore.getInstance().setFoodItem(item);
            Intent intent = new Intent(activity, FoodDetailActivity.class);
            intent.putExtra("shop_item_is_second_order", isSecondOrder);
            // The test is strictly greater than LOLLIPOP. On API 21 and lower, or with a null
            // view, the screen starts plainly with no shared transition.
            if (view != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity, view, activity.getString(R.string.transition_food_img));
                ActivityCompat.startActivity(activity, intent, options.toBundle());
            } else {
                activity.startActivity(intent);
            }
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_food_detail;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        foodItem = CartDataStore.getInstance().getFoodItem();
        cartManager = CartManager.getInstance();
        // A shop in the store wins over a saved one, even after the activity is recreated.
        if (CartDataStore.getInstance().getSelectedShop() != null) {
            shop = CartDataStore.getInstance().getSelectedShop();
        } else if (savedInstanceState != null && savedInstanceState.containsKey("key_shop")) {
            shop = savedInstanceState.getParcelable("key_shop");
        }

        // Saved state is consulted for the item only when the store has none.
        if (foodItem == null) {
            if (savedInstanceState != null && savedInstanceState.containsKey("key_food")) {
                foodItem = savedInstanceState.getParcelable("key_food");
            } else {
                // finish() does not stop the later init calls. initView checks foodItem for null
                // for this reason.
                finish();
            }
        }
    }

    @Override protected void loadData() {
        boolean isSecondOrder =
                getIntent().getBooleanExtra("shop_item_is_second_order", false);
        foodDetailShopCart.setSecondOrder(isSecondOrder);
    }

    @Override protected void initView(Bundle savedInstanceState) {
        if (foodItem != null){
            toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
            toolbarLeftText.setVisibility(View.VISIBLE);
            ImageLoader.load(this, foodItem.getImage(), R.mipmap.placeholder_food_detail, foodImg,
                    null);
            foodDetailPrice.setText(PriceFormatter.format(foodItem.getRealPrice()));
            // Only a group_buy value of exactly 1 shows the group-buy row, with the regular price
            // struck through beside the real price.
            if (foodItem.getGroup_buy() == 1) {
                groupBuyViewGroup.setVisibility(View.VISIBLE);
                price.setText(PriceFormatter.format(foodItem.getPrice()));
                price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // The count comes from the cart, so reopening this screen shows how many of the item
            // are already in it.
            int foodOrderCount = cartManager.getItemCount(foodItem);
            // For example, an item with one or more option groups shows the spec button and hides
            // the selector, since choices go through the dialog. A null or empty list shows the
            // selector instead.
            if (foodItem.getOption_groups() != null && !foodItem.getOption_groups().isEmpty()) {
                btnSelectSpec.setVisibility(View.VISIBLE);
                foodCountSelector.setVisibility(View.GONE);
            } else {
                foodCountSelector.setVisibility(View.VISIBLE);
                btnSelectSpec.setVisibility(View.GONE);
            }
            // The count is set even when the selector is hidden.
            foodCountSelector.setOrderCount(foodOrderCount);
            if (shop != null) {
                foodDetailShopCart.setBusiness(
                        shop.getBusiness() == 1);
            } else {
                foodDetailShopCart.setVisibility(View.GONE);
            }
            foodDetailShopCart.setShopId(foodItem.getShop_id());
            foodDetailName.setText(foodItem.getName());
            foodDetailDesc.setText(foodItem.getDesc());
            foodCountSelector.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChanged(View view, int amount, int amountStep) {
                    // Only the step direction matters here, not amount. An increase calls addItem
                    // with the selector as the view, and a decrease calls removeItem.
                    if (amountStep == AmountView.STEP_INCREASE) {
                        CartManager.getInstance().addItem(foodCountSelector, foodItem);
                    } else if (amountStep == AmountView.STEP_DECREASE) {
                        CartManager.getInstance().removeItem(foodItem);
                    }
                }
            });
            btnSelectSpec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSpecDialog(foodItem);
                }
            });
            // Registration happens only when foodItem is set; the matching unregister is in
            // onDestroy.
            CartManager.getInstance().registerShopCart(foodDetailShopCart);
        }

    }

    /**
     * The dialog is bound to the given item and shown. When it is dismissed, CartManager is
     * notified with the current item's shop id.
     */
    private void showSpecDialog(Shop.FoodItem item) {
        FoodOptionDialog dialog = new FoodOptionDialog.FoodOptionDialogBuilder(this).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (foodItem != null){
                    CartManager.getInstance().notifyCartChanged(foodItem.getShop_id());
                }
            }
        });
        dialog.bindFoodItem(item);
        dialog.show();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy. It also runs when initView skipped registration because
        // the item was missing.
        CartManager.getInstance().unregisterShopCart(foodDetailShopCart);
    }

    /**
     * Each value is written only when non-null, under the keys initData reads.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            if (shop != null) {
                outState.putParcelable("key_shop", shop);
            }
            if (foodItem != null) {
                outState.putParcelable("key_food", foodItem);
            }
        }
    }
}
