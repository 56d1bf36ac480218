/*
 * Shows a two-column grid of shops with an ad banner, a pull-to-refresh frame, a loading spinner
 * and a no-network placeholder. Page 1 arrives through refreshCallback, which replaces the shop
 * list kept in CartDataStore, and later pages arrive through nextPageCallback, which appends to
 * that list. Both then push the shared list into the adapter through refreshShopList. Loading more
 * from the footer stays on only while the last page came back full at 20 shops. The sort and style
 * chosen in FilterDialog pick the ShopService call, and a nearby sort adds the current location.
 */
package com.valvirex.customer.shop.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.ad.AdService;
import com.valvirex.customer.ad.AdService.AdCallback;
import com.valvirex.customer.base.BaseFragment;
import com.valvirex.customer.location.LocationManager;
import com.valvirex.customer.location.model.LocationHolder;
import com.valvirex.customer.net.ApiClient2;
import com.valvirex.customer.net.ProgressSubscriber;
import com.valvirex.customer.net.entity.ApiResponse;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.ad.AdData.Ad;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.net.entity.shop.ShopFilter.FilterItem;
import com.valvirex.customer.shop.ShopService;
import com.valvirex.customer.shop.ShopService.ShopCallback;
import com.valvirex.customer.shop.adapter.ShopAdapter;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.util.AppConstants;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.view.ItemClickSupport;
import com.valvirex.customer.view.ShopRecyclerView;
import com.valvirex.customer.view.banner.Banner;
import com.valvirex.customer.view.pulltorefresh.ClassicPullFooter;
import com.valvirex.customer.view.pulltorefresh.CustomPullHeader;
import com.valvirex.customer.view.pulltorefresh.DefaultPtrHandler;
import com.valvirex.customer.view.pulltorefresh.PtrFrameLayout;
import com.valvirex.customer.view.pulltorefresh.PtrHandler;
import com.valvirex.customer.view.pulltorefresh.PullLoadingDrawable;
import com.valvirex.customer.web.NoticeWebViewActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 首页
 */
public class MainFragment extends BaseFragment implements Banner.OnBannerClickListener {

    // 广告轮播
    @Bind(R.id.ad_banner)
    Banner mAdBanner;
    // 店铺列表
    @Bind(R.id.recycler_view)
    ShopRecyclerView recyclerView;
    // 刷新控件
    @Bind(R.id.pull_to_refresh)
    PtrFrameLayout mPullToRefreshView;
    // 刷新图标
    @Bind(R.id.shop_loading_view)
    ImageView mLoadingView;
    // 无网络
    @Bind(R.id.no_net_holder)
    View mNoNetHolder;
    // 加载页码
    private int page = 1;
    // 店铺列表
    private ArrayList<Shop> shops = new ArrayList<>();
    // RecyclerView的Adapter
    private ShopAdapter shopAdapter;
    // 加载服务
    private ShopService shopService;
    // 广告服务
    private AdService adService;
    // 广告回调
    private AdCallback adCallback;
    /**
     * The ads most recently handed to the banner; onAdClick maps banner positions into this list.
     */
    private ArrayList<Ad> adList;
    // 筛选控件
    private FilterDialog filterPopup;
    // 刷新Handler
    private PtrHandler ptrHandler;
    /**
     * Its id is sent as the sort parameter, and when it equals nearbyArea the nearby request with
     * a location is made instead.
     */
    private FilterItem sortFilter = AppConstants.allArea;
    private FilterItem styleFilter = AppConstants.allStyle;

    /**
     * Created in initData around mLoadingView. It is started by loadData and by a retry tap, and
     * stopped by refreshCallback.
     */
    private PullLoadingDrawable loadingDrawable;

    /**
     * Set once, by the first refresh that finds a location, so later refreshes keep whatever sort
     * the user chose.
     */
    private boolean locationFixed = false;

    /** 刷新页码 */
    private void setPage(int page) {
        this.page = page;
    }

    /**
     * Lets onResume skip the location request on the first resume.
     */
    private boolean firstResume = true;

    /**
     * Reads the current filters at call time, so a filter change followed by reloadShops uses the
     * new values.
     */
    private void loadShops(int page, ShopCallback callback) {
        requestShops(page, callback, sortFilter.getId(), styleFilter.getId());
    }

    /**
     * The page size is fixed at 20, and the callbacks compare result sizes against the same number
     * to decide whether more pages exist.
     */
    private void requestShops(int page, ShopCallback callback, int sort, int style) {
        if (sort == AppConstants.nearbyArea.getId()) {
            LocationHolder location = LocationManager.getInstance().getLocation();
            shopService.fetchNearbyShops(getActivity(), callback, page, 20, sort, style, location);
        } else {
            shopService.fetchShops(getActivity(), callback, page, 20, sort, style);
        }
    }

    /**
     * The filters are compared by reference, so picking the same items again does nothing. If the
     * stored sort or style is null, the new pair is ignored. Any accepted change restarts at page
     * 1.
     */
    private void updateFilter(FilterItem sort, FilterItem style) {
        if (this.sortFilter != sort || this.styleFilter != style) {
            if (this.sortFilter == null || this.styleFilter == null) {
                return;
            }

            this.sortFilter = sort;
            this.styleFilter = style;

            reloadShops();
        }
    }

    /**
     * Appends one page to the shops already held. An error ends the pull footer and steps the page
     * back, so the next pull asks for the same page again; the list stays as it is. A page that
     * arrives after the view is gone is dropped.
     */
    private ShopCallback nextPageCallback = new ShopCallback() {
        @Override
        public void onError(Throwable error) {
            // Steps the counter back from the value that loadNextPage just advanced it to.
            setPage(page - 1);
            if (mPullToRefreshView != null) {
                mPullToRefreshView.refreshComplete();
            }
        }

        @Override
        public void onSuccess(ArrayList<Shop> entities) {
            // unbind nulls the views once the fragment's view is gone.
            if (mPullToRefreshView == null) {
                return;
            }
            if (mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.refreshComplete();
            }
            if (entities != null) {
                // Each page is sorted on its own before being appended, so the order is kept
                // within each page, not across the whole list.
                Collections.sort(entities);
                // Appends to the store's list, not to the local shops field; refreshShopList then
                // gives that list to the adapter.
                CartDataStore.getInstance().getShops().addAll(entities);
                refreshShopList();
                // A short page was the last one.
                setLoadMoreEnabled(entities.size() >= 20);
            }
        }
    };

    /**
     * An empty list leaves the previous ads and banner in place.
     */
    private void showAds(ArrayList<Ad> ads) {
        if (ads.size() > 0) {
            adList = ads;
            adService.bindBanner(ads, mAdBanner);
        }
    }

    /**
     * Asks the API for one shop's detail. Only a response with code 0 and non-null data stores the
     * shop as selected and opens ShopActivity2; any other code or an error does nothing.
     */
    private void loadShopDetail(int shopId) {
        ApiClient2.getInstance().getShopDetail(new ProgressSubscriber<ApiResponse<Shop>>(new ResultCallback<ApiResponse<Shop>>() {
            @Override
            public void onSuccess(ApiResponse<Shop> apiResponse) {
                if (apiResponse.getCode() == 0 && apiResponse.getData() != null) {
                    CartDataStore.getInstance().setSelectedShop(apiResponse.getData());
                    ShopActivity2.startWithTransition(context, 0, null, 3);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        }, context, true), shopId);
    }

    /**
     * Replaces the whole list with page 1. An empty or null result goes down the error path; a
     * result with shops hides the placeholder. A result that arrives after the view is gone is
     * dropped.
     */
    private ShopCallback refreshCallback = new ShopCallback() {
        @Override
        public void onError(Throwable error) {
            if (mNoNetHolder == null) {
                // Finds the view again through rootView when the bound field is null.
                mNoNetHolder = rootView.findViewById(R.id.no_net_holder);
            }
            // Shows the placeholder only when the adapter holds no shops, so a failed refresh over
            // an existing list keeps that list visible.
            if (mNoNetHolder != null && (shopAdapter.getShops() == null || shopAdapter.getShops().isEmpty())) {
                mNoNetHolder.setVisibility(View.VISIBLE);
            }
            if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
                loadingDrawable.stop();
                mLoadingView.setVisibility(View.GONE);
            }
            if (mPullToRefreshView != null) {
                mPullToRefreshView.refreshComplete();
            }
        }

        @Override
        public void onSuccess(ArrayList<Shop> entities) {
            // unbind nulls the views once the fragment's view is gone.
            if (mPullToRefreshView == null) {
                return;
            }
            if (mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.refreshComplete();
            }
            // Unlike onError, this does not test mLoadingView for null; the mPullToRefreshView
            // test above is the only guard.
            if (mLoadingView.getVisibility() == View.VISIBLE) {
                loadingDrawable.stop();
                mLoadingView.setVisibility(View.GONE);
            }
            // An empty result empties the list and reuses onError to show the placeholder. The
            // loading view has already been hidden above.
            if (entities == null || entities.isEmpty()) {
                CartDataStore.getInstance().setShops(new ArrayList<Shop>());
                refreshShopList();
                onError(null);
                return;
            }

            // Reached only with at least one shop, so the placeholder from an earlier failure is
            // hidden.
            mNoNetHolder.setVisibility(View.GONE);
            Collections.sort(entities);
            CartDataStore.getInstance().setShops(entities);
            setLoadMoreEnabled(entities.size() >= 20);
            // Distances are shown only while the nearby sort is active.
            shopAdapter.setShowDistance(sortFilter.equals(AppConstants.nearbyArea));
            refreshShopList();

            // Runs after every non-empty refresh; the guide itself appears only once.
            showGuide();
        }
    };

    public static BaseFragment newInstance() {
        return new MainFragment();
    }

    private void refreshLocation() {
        LocationManager.getInstance().requestLocation();
    }

    /**
     * The banner starts hidden; showAds passes non-empty ad lists to adService.bindBanner.
     */
    private void setupBanner() {
        //设置banner样式
        mAdBanner.setBannerStyle(1);
        //设置指示器位置（当banner模式中有指示器时）
        mAdBanner.setIndicatorGravity(6);
        //设置自动轮播
        mAdBanner.setAutoPlay(true);
        //设置轮播时间
        mAdBanner.setDelayTime(3000);
        //设置点击事件
        mAdBanner.setOnBannerClickListener(this);
        mAdBanner.setVisibility(View.GONE);
    }

    /**
     * Starts in refresh-only mode; setLoadMoreEnabled switches to BOTH once a full page arrives.
     */
    private void setupPullToRefresh() {
        mPullToRefreshView.setPtrHandler(ptrHandler);

        CustomPullHeader header = new CustomPullHeader(getActivity());
        mPullToRefreshView.setHeaderView(header);
        mPullToRefreshView.addPtrUIHandler(header);

        ClassicPullFooter footer = new ClassicPullFooter(getActivity());
        mPullToRefreshView.setFooterView(footer);
        mPullToRefreshView.addPtrUIHandler(footer);

        // Keeps the header in view during a refresh and blocks touches while a load is running.
        mPullToRefreshView.setKeepHeaderWhenRefresh(true);
        mPullToRefreshView.setInterceptEventWhileWorking(true);
        mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.REFRESH);
        mPullToRefreshView.setDurationToBack(200);
        mPullToRefreshView.setDurationToClose(200);
        mPullToRefreshView.setResistance(1.7f);
    }

    /**
     * Page 1 always goes to refreshCallback, which replaces the list instead of appending to it.
     */
    private void reloadShops() {
        setPage(1);
        loadShops(page, refreshCallback);
    }

    /**
     * Ads are re-read from CartDataStore on every list update, so a list change can also refresh
     * the banner.
     */
    private void refreshShopList() {
        shopAdapter.setShops(CartDataStore.getInstance().getShops());
        shopAdapter.notifyDataSetChanged();

        showAds(CartDataStore.getInstance().getAds());
    }

    private void loadNextPage() {
        // Advances the shared counter before the request: from page 2, page becomes 3 and page 3
        // is fetched. nextPageCallback steps it back to 2 if the request fails.
        setPage(++page);

        loadShops(page, nextPageCallback);
    }

    @Override
    protected void loadData() {
        // Starts a pull-to-refresh cycle, and loads the ads and the filter options alongside it.
        mPullToRefreshView.autoRefresh();
        adService.loadAds(getActivity(), this, adCallback);
        filterPopup.loadFilterData();
        loadingDrawable.start();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupPullToRefresh();
        setupBanner();
    }

    /**
     * Preselects the current filters so the dialog opens showing what is active.
     */
    @Override
    public void onRightButtonClick(View view) {
        filterPopup.setSelectedStyle(styleFilter);
        filterPopup.setSelectedArea(sortFilter);
        filterPopup.show();
    }

    @Override
    public void onAdClick(View view, int position) {
        // Banner positions are taken as one-based. Position 1 maps to adList[0], and position 0
        // gives index -1, which is clamped to 0. With 2 ads, position 3 gives index 2, which fails
        // the size test, so the click is ignored.
        int index = position - 1;
        if (adList != null && adList.size() > index) {
            if (index < 0 && adList.size() >= 1 + index) {
                index = 0;
            }

            Ad ad = adList.get(index);

            String adUrl = ad.getUrl();

            // A url starting with "au" is split on '/', and its last segment is parsed as a shop
            // id and loaded. A last segment that is not a number makes Integer.valueOf throw
            // NumberFormatException. Any other url opens the web notice page with the ad's name.
            if (adUrl.startsWith("au")) {
                String[] urlItems = ad.getUrl().split("/");
                loadShopDetail(Integer.valueOf(urlItems[urlItems.length - 1]));
            } else {
                NoticeWebViewActivity.start(context, ad.getUrl(), ad.getName());
            }
        }
    }

    /**
     * BOTH allows loading more from the footer as well as refreshing from the header; REFRESH
     * allows only the header.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        if (enabled) {
            mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.BOTH);
        } else {
            mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.REFRESH);
        }
    }

    @Override
    protected void initData() {
        shopService = ShopService.getInstance();

        // The drawable is attached to the loading view, which stays visible until a refresh result
        // or error hides it.
        loadingDrawable = new PullLoadingDrawable(context, mLoadingView);

        mLoadingView.setImageDrawable(loadingDrawable);
        mLoadingView.setVisibility(View.VISIBLE);

        adService = new AdService();
        filterPopup = new FilterDialog.Builder(context).create();

        // The adapter gets the local shops list only at construction; later updates come through
        // setShops with the store's list.
        shopAdapter = new ShopAdapter(getActivity(), shops,
                sortFilter.equals(AppConstants.nearbyArea));
        recyclerView.setLayoutManager(
                new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(shopAdapter);

        // Pulling up from the footer loads the next page, and pulling down from the header reloads
        // page 1.
        ptrHandler = new DefaultPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadNextPage();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 首次拿到定位后切换为附近排序
                if (LocationManager.getInstance().getLocation() != null && !locationFixed) {
                    locationFixed = true;
                    // Only the sort changes; the style filter is kept.
                    sortFilter = AppConstants.nearbyArea;
                }
                reloadShops();
            }
        };

        ItemClickSupport.of(recyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView parent, int position, View v) {
                        if (null != shopAdapter) {
                            // Converts the grid position to an index into the data list. That
                            // index is checked against the adapter's item count and against zero
                            // before the store's list is read.
                            final int dataPos = shopAdapter.toDataPosition(position);
                            if (null != CartDataStore.getInstance().getShops() &&
                                    parent.getAdapter().getItemCount() > dataPos && dataPos >= 0) {

                                CartDataStore.getInstance().setSelectedShop(CartDataStore.getInstance().getShops().get(dataPos));

                                // Uses the cell's shop image as the shared element of the
                                // transition when the image exists.
                                View target = v == null ? null : v.findViewById(R.id.shop_img);
                                if (target == null) {
                                    ShopActivity2.startWithTransition(getActivity(), position - 1, null, 1);
                                } else {
                                    ShopActivity2.startWithTransition(getActivity(), position - 1, target, 1);
                                }
                            }
                        }
                    }
                });

        adCallback = new AdCallback() {
            @Override
            public void onAdsLoaded(ArrayList<Ad> entities) {
                showAds(entities);
            }
        };

        filterPopup.setOnFilterSelectedListener(new FilterDialog.OnFilterSelectedListener() {
            @Override
            public void onSelected(FilterItem sort, FilterItem style) {
                updateFilter(sort, style);
            }
        });

        // The retry tap hides the placeholder, shows and starts the spinner again, then reloads
        // page 1.
        mNoNetHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoNetHolder.setVisibility(View.GONE);
                mLoadingView.setImageDrawable(loadingDrawable);
                mLoadingView.setVisibility(View.VISIBLE);
                loadingDrawable.start();
                reloadShops();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_list;
    }

    /**
     * Shown only while no value is stored under the key. After showing, it writes "true", so later
     * calls skip the guide.
     */
    public void showGuide() {
        String value = PrefsUtil.getString(getActivity(), "IS_SHOW_GUIDE_SIDE");
        if (value == null) {
            final View contentView = LayoutInflater.from(getActivity()).
                    inflate(R.layout.pop_side, null, false);
            // A full-screen, focusable popup with a transparent background is used, so the first
            // touch anywhere dismisses it through the interceptor.
            final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.setTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popup.dismiss();
                    return false;
                }
            });
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setFocusable(true);
            popup.setClippingEnabled(false);
            // Anchored to the grid's parent at the top-left corner, with clipping off so it can
            // cover the whole screen.
            popup.showAtLocation((View) recyclerView.getParent(), Gravity.NO_GRAVITY, 0, 0);
            PrefsUtil.putString(getActivity(), "IS_SHOW_GUIDE_SIDE", "true");
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume after the first, a new location is requested; the next refresh reads it
        // from LocationManager.
        if (!firstResume) {
            refreshLocation();
        } else {
            firstResume = false;

        }
    }
}
