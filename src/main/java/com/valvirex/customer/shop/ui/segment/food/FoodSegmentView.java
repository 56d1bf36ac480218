/*
 * Builds the shop's ordering page: a category list on the left, a pinned-header food list on the
 * right, and the cart view that lives in the hosting activity. Construction inflates the layout,
 * starts the loading animation and requests the shop. onSuccess then sorts and stores the
 * categories, computes where each section ends, binds both adapters and passes the shop's
 * delivery-fee discount settings to CartManager. The two lists stay in step: scrolling the food
 * list highlights its category, and tapping a category scrolls the food list, with ignoreScroll
 * keeping that scroll from changing the selection back. The segment lifecycle calls register and
 * unregister the cart with CartManager.
 */
package com.valvirex.customer.shop.ui.segment.food;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.net.entity.shop.ShopResponse;
import com.valvirex.customer.shop.ShopService;
import com.valvirex.customer.shop.ui.ShopActivity2;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.startup.CartManager;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.view.BottomSheetView;
import com.valvirex.customer.view.pinnedheaderlistview.PinnedHeaderListView;
import com.valvirex.customer.view.pulltorefresh.PullLoadingDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 点餐页：左侧分类列表与右侧商品列表
 */
public class FoodSegmentView extends RelativeLayout implements ResultCallback<ShopResponse>, ShopActivity2.ShopInfoListener, ShopActivity2.SegmentSelectionListener, ShopActivity2.SegmentLifecycle, BottomSheetView.BottomSheetDismissListener {
    private ArrayList<Shop.CategoriesBean> categories;
    private ListView listView;
    private FoodCategoryAdapter categoryAdapter;
    private FoodListAdapter pinnedAdapter;
    private PinnedHeaderListView pinnedListView;
    private PullLoadingDrawable loadingAnimator;
    private ImageView loadingView;
    private int currentPosition;
    private View rootView;
    private Shop shop;
    private ShopService shopLoader;
    private View loadingContainer;
    private CartDataStore cartDataStore;
    /**
     * Found in the host activity's layout rather than in this view, so the context must be an
     * Activity whose layout contains R.id.shop_cart.
     */
    private ShopCart shopCart;
    private int maxHeight;
    boolean headerLocked = false;
    /**
     * Maps a category index to the food-list position just after that category's section; filled
     * by computeSectionOffsets.
     */
    private Map<Integer, Integer> positionMap = new HashMap<>();
    private int shopId;
    private int headerHeight;
    /**
     * Starts true. A category tap sets it false, so the next scroll callback only sets it back
     * instead of overriding the tapped selection.
     */
    private boolean ignoreScroll = true;
    public FoodSegmentView(Context context, int shopId, int headerHeight) {
        this(context, shopId, headerHeight, null);
    }

    public FoodSegmentView(Context context, int shopId, int headerHeight, AttributeSet attrs) {
        this(context, shopId, headerHeight, attrs, 0);
    }

    public FoodSegmentView(Context context, int shopId, int headerHeight, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.shopId = shopId;
        this.headerHeight = headerHeight;
        initViews();
    }

    /**
     * For null or empty data only showEmpty runs, and it has no body. Otherwise the categories are
     * stored, sorted by their own ordering, then bound.
     */
    private void setCategories(ArrayList<Shop.CategoriesBean> categories) {
        if (categories != null && !categories.isEmpty()) {
            cartDataStore.saveCategories(categories);
            this.categories = categories;
            Collections.sort(this.categories);
            bindCategories();
        } else
            showEmpty();
    }

    private void initViews() {

        rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.segment_food_v2, this);
        listView = (ListView) rootView.findViewById(R.id.my_listview);
        shopCart = (ShopCart) ((Activity) this.getContext()).findViewById(R.id.shop_cart);
        pinnedListView = (PinnedHeaderListView) rootView.findViewById(R.id.pinnedListView);
        loadingView = (ImageView) rootView.findViewById(R.id.loading_view);
        loadingContainer = rootView.findViewById(R.id.loading_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        Logger.getInstance().debug(headerHeight);
        // Places the centre of the loading image half the header height from the top. Example:
        // headerHeight 400 and loading_img 60 give a top margin of 200 - 30 = 170.
        params.setMargins(0, headerHeight / 2 - getContext().getResources().getDimensionPixelOffset(R.dimen.loading_img) / 2, 0, 0);
        loadingAnimator = new PullLoadingDrawable(getContext(), loadingView);
        loadingAnimator.start();
        shopLoader = ShopService.getInstance();
        // The result comes back through onSuccess or onError.
        shopLoader.loadShop(getContext(), this, shopId);
        cartDataStore = CartDataStore.getInstance();
        // The cart view then shows only this shop's items, and its bottom sheet reports dismissal
        // back to this view.
        shopCart.setShopId(shopId);
        shopCart.setOnBottomSheetDismissListener(this);
    }

    private void showEmpty() {
    }

    //计算每个分类在商品列表中的结束位置

    private void computeSectionOffsets() {
        // Each section takes one header row plus its items. Example: sections with 3, 2 and 4
        // items give {0:4, 1:7, 2:12}, so category 1 starts at position 4 and category 2 at
        // position 7. Items are sorted after being counted, which leaves the sizes unchanged.
        int start = 0;
        int i = 0;
        for (Shop.CategoriesBean category : categories) {
            start += category.getItems().size() + 1;
            positionMap.put(i, start);
            i++;
            Collections.sort(category.getItems());
        }
    }

    /**
     * Runs once data has arrived. The offsets are computed first because the category click
     * handler reads positionMap.
     */
    private void bindCategories() {
        computeSectionOffsets();

        loadingAnimator.stop();
        loadingContainer.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        pinnedListView.setVisibility(VISIBLE);
        categoryAdapter = new FoodCategoryAdapter(getContext(), categories);
        listView.setAdapter(categoryAdapter);
        listView.setBackgroundColor(getResources().getColor(R.color.left_category));
        pinnedAdapter = new FoodListAdapter(this.getContext());
        pinnedAdapter.setCategories(this.categories);
        pinnedListView.setAdapter(pinnedAdapter);
        pinnedListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!ignoreScroll) {
                    ignoreScroll = true;
                } else {
                    // Maps the top visible row back to its category and moves the left list only
                    // when that category changes, so scrolling within one section makes no
                    // setSelection calls.
                    int section = pinnedAdapter.getSectionForPosition(firstVisibleItem);
                    if (categoryAdapter.getSelectedPosition() != section) {
                        categoryAdapter.setSelectedPosition(section);
                        currentPosition = section;
                        listView.setSelection(currentPosition);
                    }
                }
            }
        });
        //左边部分点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                {
                    // This makes the following onScroll call a no-op, so the highlight set below
                    // is not replaced by the scroll this tap causes.
                    ignoreScroll = false;
                    Logger.getInstance().debug(ignoreScroll);
                    if (position == 0) {
                        //点击第一个分类时滑到第一个条目的位置
                        pinnedListView.setSelection(0);
                        currentPosition = 0;
                    } else {
                        //其他到达相对应点的位置
                        pinnedListView.setSelection(positionMap.get(position - 1));
                        // Here currentPosition holds a food-list position, while the scroll
                        // listener stores a category index in it.
                        currentPosition = positionMap.get(position - 1);
                    }
                    categoryAdapter.setSelectedPosition(position);
                }
            }
        });


    }

    /**
     * Activates the cart, registers it with CartManager and refreshes it; pauseSegment undoes the
     * registration and resumeSegment repeats it.
     */
    @Override
    public void initSegment() {
        if (shopCart != null) {
            shopCart.setActive(true);
            CartManager.getInstance().registerShopCart(shopCart);
            shopCart.refresh();
        }

    }

    @Override
    public void bindShop(Shop shop) {
        if (shop != null) {
            this.shop = shop;

        }
    }

    @Override
    public void onSuccess(ShopResponse response) {
        // The data list is cast to ArrayList and bound here, so pinnedAdapter exists below only
        // when the category list was non-empty.
        setCategories((ArrayList<Shop.CategoriesBean>) response.getData());
        // 设置免配送费的条件
        CartManager.getInstance().setDeliveryFeeDiscount(shopId, response.getShopInfo().getDeliveryFeeDiscountType(), response.getShopInfo().getDeliveryFeeDiscount(), response.getShopInfo().getDeliveryFeeDiscountCondition(), response.getShopInfo().getShopOrderFeeDiscount());
        shopCart.refresh();
        // 是否是二单
        if(response.getShopInfo().getHasDeliveryFeeDiscount()==1){
            // A flag value of 1 means a second order. The same flag goes to both the cart and the
            // food list adapter.
            shopCart.setSecondOrder(true);
        } else {
            shopCart.setSecondOrder(false);
        }
        if (pinnedAdapter != null) {
            pinnedAdapter.setSecondOrder(response.getShopInfo().getHasDeliveryFeeDiscount() == 1);
        }


    }

    @Override
    public void onError(Throwable t) {
        // Errors reach the activity's handler only when the host is an AppBaseActivity; otherwise
        // nothing happens and the loading view stays.
        Context context = getContext();
        if (context instanceof AppBaseActivity)
            ((AppBaseActivity) context).handleError(t);
    }

    @Override
    public void updateSelection(boolean visible, int minHeight) {
        // The cart lives outside this view, so it is shown or hidden alongside it. The minHeight
        // argument is not used.
        int visibility = visible ? VISIBLE : GONE;
        if (shopCart != null)
            shopCart.setVisibility(visibility);
        setVisibility(visibility);
    }

    @Override
    public void pauseSegment() {
        // Deactivates the cart and unregisters it from CartManager; resumeSegment reverses both
        // steps.
        if (shopCart != null) {
            shopCart.setActive(false);
            CartManager.getInstance().unregisterShopCart(shopCart);
        }
    }

    @Override
    public void resumeSegment() {
        if (shopCart != null) {
            shopCart.setActive(true);
            CartManager.getInstance().registerShopCart(shopCart);
            shopCart.refresh();
        }
        if (pinnedAdapter != null)
            pinnedAdapter.notifyDataSetChanged();
    }

    @Override
    public void destroySegment() {
    }


    @Override
    public void notifyDataChanged() {
        // pinnedAdapter stays null until categories have been bound.
        if(pinnedAdapter!=null){
            pinnedAdapter.notifyDataSetChanged();
        }

    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setShopBusiness(boolean businessHours) {
        // Passes the business-hours state straight to the cart view; shopCart must have been found
        // in initViews.
        shopCart.setBusiness(businessHours);
    }



}
