/*
 * Runs a full-width search screen for either shops (type 1) or a shop's food items (type 2),
 * chosen by the "search_type" extra. initData creates the adapter, the search handler and the
 * result callback for that type, and initView wires the search box, the retry view and the list to
 * them. Each keyword change goes to the handler along with the callback. On success the callback
 * feeds showResults; on error it shows the no-network view. Food searches also show a shop cart
 * below the list, which stays registered with CartManager while the screen is resumed and the cart
 * is visible.
 */
package com.valvirex.customer.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.base.BaseSearchActivity;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.error.ApiError;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.search.food.FoodSearchHandler;
import com.valvirex.customer.search.food.SearchHandler;
import com.valvirex.customer.search.food.ShopSearch;
import com.valvirex.customer.shop.ShopService;
import com.valvirex.customer.shop.ui.segment.food.ShopCart;
import com.valvirex.customer.startup.CartManager;
import com.valvirex.customer.view.BottomSheetView;
import com.valvirex.customer.view.ItemClickSupport;
import com.valvirex.customer.view.SearchView;

import java.util.ArrayList;

public class SearchActivity extends BaseSearchActivity implements BottomSheetView.BottomSheetDismissListener, SearchView.KeyWordChangedListener {

    @Bind(R.id.search_view)
    SearchView searchView;

    @Bind(R.id.search_result)
    RecyclerView mRecyclerView;

    @Bind(R.id.divider)
    ImageView divider;

    @Bind(R.id.search_shop_cart)
    ShopCart mShopCart;

    @Bind(R.id.no_net_holder)
    View noNetHolder;

    private SearchHandler presenter;

    private SearchAdapter adapter;

    /**
     * Last value passed to setContentVisibility; it starts as GONE so the first VISIBLE counts as
     * a change and shows the cart.
     */
    private int lastVisibility = View.GONE;

    private ResultCallback callback;
    private int searchType;
    private Shop shop;
    /**
     * Rows currently shown, handed to the handler on item clicks so that a position refers to the
     * same list the adapter holds.
     */
    private ArrayList results;

    /**
     * Shows or hides the list and divider together. For food searches the cart is configured,
     * shown or hidden and registered with CartManager only when the value differs from the last
     * call: GONE then VISIBLE updates the cart, while a second VISIBLE in a row leaves it alone.
     */
    private void setContentVisibility(int visibility) {
        mRecyclerView.setVisibility(visibility);
        divider.setVisibility(visibility);
        if (searchType == 2 && isVisibilityChanged(visibility)) {
            if (shop != null) {
                mShopCart.setShopId(shop.getId());
                // A business value of 1 is passed on as true and any other value as false.
                mShopCart.setBusiness(shop.getBusiness() == 1);
            }
            mShopCart.setVisibility(visibility);
            CartManager.getInstance().registerShopCart(mShopCart);
        }

        lastVisibility = visibility;
    }

    /**
     * initData reads these extra keys. The hint is used only for type 1, the second-order flag
     * only for type 2.
     */
    public static void start(Context context, int type, boolean isSecondOrder, String hint) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("search_type", type);
        intent.putExtra("search_hint", hint);
        intent.putExtra("shop_item_is_second_order", isSecondOrder);
        context.startActivity(intent);
    }

    /**
     * Used by the no-network view: tapping it runs the search again for the text now in the box.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onKeyWordChanged(searchView.getText());
        }
    };

    /**
     * Passes the click to the current handler together with the displayed rows, and does nothing
     * when no handler was created.
     */
    private void onItemClick(RecyclerView parent, int position, View v) {
        if (presenter != null) {
            presenter.onItemClick(this, position, v, results);
        }
    }

    /**
     * A null or empty result stops the loading indicator and clears the rows. The cart stays as it
     * was.
     */
    private void showResults(ArrayList result) {
        searchView.hideLoading();
        if (result == null || result.size() == 0) {
            results = new ArrayList();
            adapter.setItems(results);
            adapter.notifyDataSetChanged();
            return;
        }
        // Only a non-empty result hides the no-network view, so an empty result after an error
        // leaves it showing.
        noNetHolder.setVisibility(View.GONE);

        results = result;
        setContentVisibility(View.VISIBLE);
        adapter.setItems(result);
        adapter.notifyDataSetChanged();
        adjustListHeight();
    }

    private boolean isVisibilityChanged(int visibility) {
        return visibility != lastVisibility;
    }

    /**
     * Sets the list height to the screen height minus the toolbar and divider, and for food
     * searches also minus the cart and the status bar. With a 1920 px screen, a 150 px toolbar and
     * a 2 px divider the list gets 1768 px; a food search with a 120 px cart and a 60 px status
     * bar gets 1588 px.
     */
    private void adjustListHeight() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int contentHeight = size.y - getResources().getDimensionPixelOffset(R.dimen.toolbar_height) - getResources().getDimensionPixelOffset(R.dimen.divider);
        int listHeight = searchType == 2 ? contentHeight - (getResources().getDimensionPixelOffset(R.dimen.shop_cart_height2) + getStatusBarHeight()) : contentHeight;
        mRecyclerView.getLayoutParams().height = listHeight;
    }

    /**
     * Pins the window to the top at full display width and resizes it for the keyboard, which is
     * requested visible on entry.
     */
    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP);// 设置显示在顶部
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();// 设置window宽度为屏幕度
        window.setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is added, so this
        // call comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle bundle) {
        configureWindow();

        // Adds top padding equal to the status bar height, but only on API 19 through 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            contentView.setPadding(0, getStatusBarHeight(), 0, 0);
        }

        searchView.setOnCancelListener(new SearchView.OnCancelListener() {
            @Override
            public void onCancel(View v) {
                finish();
            }
        });
        searchView.setKeyWordChangedListener(this);
        noNetHolder.setOnClickListener(clickListener);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // adapter and presenter must already be set by initData at this point; for a missing or
        // unknown type both stay null and the list shows nothing.
        mRecyclerView.setAdapter(adapter);
        // Food rows get no row-click listener, so only shop results respond when a whole row is
        // tapped.
        if (presenter instanceof FoodSearchHandler) {
            return;
        }
        ItemClickSupport.of(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                onItemClick(recyclerView, position, v);
            }
        });
    }

    @Override
    public void onDataReceived(ApiError error) {
        super.onDataReceived(error);
        searchView.hideLoading();
        noNetHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKeyWordChanged(String keyWord) {
        // Blank or whitespace-only text hides the results instead of searching; the old rows stay
        // in the adapter until the next result arrives.
        if (keyWord == null || TextUtils.isEmpty(keyWord.trim())) {
            setContentVisibility(View.GONE);
            return;
        }

        // Without a handler, as for an unknown type, typing does nothing and no loading indicator
        // appears.
        if (presenter != null) {
            searchView.showLoading();
            presenter.searchFood(keyWord, callback);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, which matches neither case below, so adapter, handler and
            // callback all stay null.
            searchType = intent.getIntExtra("search_type", 0);
        }

        switch (searchType) {
            case 1:
                adapter = new SearchAdapter<Shop>(this, 1);
                presenter = new ShopSearch(this);
                callback = new ShopService.ShopCallback() {
                    @Override
                    public void onError(Throwable error) {
                        onDataReceived(new ApiError(error.getMessage()));
                    }

                    @Override
                    public void onSuccess(ArrayList<Shop> result) {
                        showResults(result);
                    }
                };
                searchView.setHint(getIntent().getStringExtra("search_hint"));
                break;

            case 2:
                adapter = new SearchAdapter<Shop.FoodItem>(this, 2);
                presenter = new FoodSearchHandler(getIntent().getBooleanExtra("shop_item_is_second_order", false));
                // The shop comes from the base class's holder; if it is null, the cart is shown
                // without a shop id or business flag.
                shop = shopHolder.getSelectedShop();
                callback = new ResultCallback<ArrayList<Shop.FoodItem>>() {
                    @Override
                    public void onError(Throwable error) {
                        onDataReceived(new ApiError(error.getMessage()));
                    }

                    @Override
                    public void onSuccess(ArrayList<Shop.FoodItem> result) {
                        showResults(result);
                    }
                };
                // Lets this activity respond when the cart's bottom sheet is dismissed.
                mShopCart.setOnBottomSheetDismissListener(this);
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onCleared() {
        // Hides the list and divider, and for food searches the cart as well.
        setContentVisibility(View.GONE);
    }

    @Override
    public void notifyDataChanged() {
        // Only food rows are redrawn; for shop searches this does nothing.
        if (searchType == 2) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The cart is unregistered on every pause and registered again on resume only if it is
        // still visible, which ties its registration to a resumed screen with a visible cart.
        CartManager.getInstance().unregisterShopCart(mShopCart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the cart is registered again, both the cart and every row are redrawn from current
        // state.
        if (mShopCart.getVisibility() == View.VISIBLE) {
            CartManager.getInstance().registerShopCart(mShopCart);
            mShopCart.refresh();
            adapter.notifyDataSetChanged();
        }
    }

}
