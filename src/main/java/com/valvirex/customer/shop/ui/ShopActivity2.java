/*
 * Shows a shop's detail page: a pull-to-zoom scroll view with the shop image, a content area
 * holding four tab segments (food, info, review, photo), a toolbar whose masker fades in while
 * scrolling, and a floating copy of the tab row. initData takes the shop from the saved bundle or
 * CartDataStore. initView wires the views, or finishes when there is no shop, and loadData asks
 * ShopService for the shop again. The segments are built only on the first window focus, because
 * their heights come from measured views. Both tab rows drive one selection through onTabChecked,
 * and segments get the shop and lifecycle calls through the nested interfaces.
 */
package com.valvirex.customer.shop.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.ImageLoader;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.search.SearchActivity;
import com.valvirex.customer.shop.ShopService;
import com.valvirex.customer.shop.ui.segment.InfoSegment;
import com.valvirex.customer.shop.ui.segment.PhotoSegment;
import com.valvirex.customer.shop.ui.segment.ReviewSegment;
import com.valvirex.customer.shop.ui.segment.food.FoodSegmentView;
import com.valvirex.customer.shop.ui.segment.food.ShopCart;
import com.valvirex.customer.startup.Analytics;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.util.DensityUtil;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.ToastUtil;
import com.valvirex.customer.view.pullzoomscrollview.PullToZoomScrollViewEx;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shop detail screen. The shop comes from saved state or CartDataStore, and the tab segments are
 * built only on first window focus, once views have measured sizes.
 */
public class ShopActivity2 extends AppBaseActivity implements ShopService.ShopDataListener {

    @Bind(R.id.header)
    RelativeLayout header;
    ImageView shopImage;
    RadioButton btnFood;
    RadioButton btnInfo;
    RadioButton btnReview;
    RadioButton btnPhoto;
    View floatBtnContainer;
    @Bind(R.id.scroll_view)
    PullToZoomScrollViewEx mScrollView;
    @Bind(R.id.float_selector)
    SegmentedGroup mFloatGroup;
    @Bind(R.id.shop_cart)
    ShopCart shopCart;

    SegmentedGroup segmentedGroup;

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    @Bind(R.id.toolbar_right_text)
    TextView toolbarRightText;

    @Bind(R.id.tool_bar_content)
    View toolBarContent;

    /**
     * Parent of the four segment views; each one is stacked here by addSegment with its own
     * height.
     */
    FrameLayout segmentContainer;
    private View toolBarMasker;
    private ReviewSegment reviewSegment;
    private PhotoSegment photoSegment;
    private TextView shopTips;
    private View headerView;
    private View zoomView;
    private View contentView;
    View imgDivider;

    private Shop shop;
    private ShopService shopService;
    private InfoSegment infoSegment;
    private FoodSegmentView foodSegment;

    /**
     * Set on the first focus gain, so the segments are built once even though focus can come and
     * go many times.
     */
    boolean initialized = false;
    /**
     * Time in milliseconds of the last tab switch that onTabChecked accepted, used to drop
     * switches that follow within 100 ms.
     */
    long lastSwitchTime = 0;
    /**
     * Keys are the tab buttons in the scroll content and values are their segment views. The map
     * stays empty until the first window focus, so the loops over it before then do nothing.
     */
    private Map<RadioButton, View> segmentViewMap = new HashMap<>();
    /**
     * The matching buttons of the floating tab row, in the order food, info, review, photo.
     * onTabChecked keeps their checked state in step with the content row.
     */
    private List<RadioButton> tabButtons = new ArrayList<>();

    /**
     * Implemented by segments that need the shop; dispatchShopToSegments may call bindShop more
     * than once, after a load and after the segments are built.
     */
    public interface ShopInfoListener {
        void bindShop(Shop shop);
    }

    /**
     * sel is true only for the segment whose tab was chosen; minHeight is the result of
     * calcSegmentHeight at that moment.
     */
    public interface SegmentSelectionListener {
        void updateSelection(boolean sel, int minHeight);
    }

    /**
     * The shared-image transition is used only when imageView is non-null and the SDK is above
     * LOLLIPOP. In that branch context is cast to Activity, so it must be one; otherwise a plain
     * startActivity is used.
     */
    public static void startWithTransition(Context context, int index, View imageView, int source) {
        Intent intent = new Intent(context, ShopActivity2.class);
        intent.putExtra("shop_item_index", index);
        intent.putExtra("shop_item_resource", source);
        if (imageView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                    imageView, context.getString(R.string.transition_shop_img));
            ActivityCompat.startActivity((Activity) context, intent, activityOptions.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same as startWithTransition, plus the second-order flag that initView passes to the cart.
     */
    public static void startSecondOrder(Context context, int index, boolean isSecondOrder, View imageView, int source) {
        Intent intent = new Intent(context, ShopActivity2.class);
        intent.putExtra("shop_item_index", index);
        intent.putExtra("shop_item_resource", source);
        intent.putExtra("shop_item_is_second_order", isSecondOrder);
        if (imageView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                    imageView, context.getString(R.string.transition_shop_img));
            ActivityCompat.startActivity((Activity) context, intent, activityOptions.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Info and photo segments get the calcSegmentHeight height, while food and any other type get
     * calcFoodSegmentHeight. Both read measured sizes, so this must run after layout. Segments
     * that implement SegmentLifecycle get initSegment right after being added.
     */
    private void addSegment(RadioButton button, View segment) {
        segmentViewMap.put(button, segment);
        if (segment instanceof InfoSegment || segment instanceof PhotoSegment) {
            int height = calcSegmentHeight();
            segmentContainer.addView(segment, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    height));
        } else if (segment instanceof FoodSegmentView) {
            int height = calcFoodSegmentHeight();
            segmentContainer.addView(segment, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    height));
        } else {
            int height = calcFoodSegmentHeight();
            segmentContainer.addView(segment, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    height));
        }
        if (segment instanceof SegmentLifecycle) {
            ((SegmentLifecycle) segment).initSegment();
        }
    }

    /**
     * Setting the other row's buttons checked fires that row's listener, which calls back in here.
     * The 100 ms window drops that echo: the outer call has just stored lastSwitchTime, so the
     * nested call returns at once.
     */
    private void onTabChecked(RadioGroup radioGroup, int id) {
        long now = System.currentTimeMillis();
        if (now - lastSwitchTime < 100) {
            return;
        }
        lastSwitchTime = now;

        // Buttons are matched by their text, not by id, so the content and floating buttons with
        // the same label end up checked together. Example: choosing the info tab checks both info
        // buttons, sends updateSelection(true, height) to the info segment and false to the other
        // three.
        String checkedText = ((RadioButton) radioGroup.findViewById(id)).getText().toString();
        for (RadioButton b : segmentViewMap.keySet()) {
            View segment = segmentViewMap.get(b);
            b.setChecked(b.getText().toString().equals(checkedText));
            if (segment instanceof SegmentSelectionListener) {
                ((SegmentSelectionListener) segment).updateSelection(b.getText().toString().equals(checkedText),
                        calcSegmentHeight());
            }
        }
        for (RadioButton b: tabButtons) {
            b.setChecked(b.getText().toString().equals(checkedText));
        }
    }

    /**
     * Needs a non-null shop. Puts it in CartDataStore and sets shopService, which loadData
     * relies on.
     */
    private void initShopSession() {
        CartDataStore.getInstance().setSelectedShop(shop);
        shopService = ShopService.getInstance();
        // Logs an entry event whose value is the shop id as a string.
        Analytics.logEvent(this, "shop_detail_enter", String.valueOf(shop.getId()));
    }

    private void enableScrollIntercept() {
        mScrollView.setScrollIntercept(true);
    }

    /**
     * 屏幕高度 - 浮动的bar - 分隔条 - 工具栏
     * (KITKAT 及以上再减去状态栏高度)
     *
     * @return 分段View的高度
     */
    private int calcFoodSegmentHeight() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Example with a 1920 px display, a 120 px float bar, a 2 px divider, a 150 px toolbar and
        // a 60 px status bar: 1920 - 120 - 2 - 150 - 60 = 1588. Views not yet measured count as 0.
        int itemHeight = point.y - floatBtnContainer.getMeasuredHeight() -
                imgDivider.getMeasuredHeight() - toolBarContent.getMeasuredHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            itemHeight -= getStatusBarHeight();
        }
        return itemHeight;
    }

    /**
     * 屏幕高度 - 商家图片 - 9dp * 2 - floatBtn - 分隔条
     *
     * @return 分段View的高度
     */
    private int calcSegmentHeight() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Example with a 1920 px display, a 600 px zoom view, 27 px from dp2px(9), a 120 px float
        // bar and a 2 px divider: 1920 - 600 - 54 - 120 - 2 = 1144.
        return point.y - zoomView.getMeasuredHeight() -
                DensityUtil.dp2px(this, 9) * 2 -
                floatBtnContainer.getMeasuredHeight() -
                imgDivider.getMeasuredHeight();
    }

    private void initScrollView() {
        mScrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        // 设置拉伸的图片
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        // The header spans the full screen width, and its height comes from the shop_img_height
        // dimension.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth,
                getResources().getDimensionPixelOffset(R.dimen.shop_img_height));
        mScrollView.setHeaderLayoutParams(headerParams);
        // The three parts are inflated without a parent and handed to the scroll view; initView
        // later finds the tab buttons, image and tips inside them, so this must run first.
        headerView = LayoutInflater.from(this).inflate(R.layout.shop_zoom_header, null, false);
        zoomView = LayoutInflater.from(this).inflate(R.layout.shop_zoom_view, null, false);
        contentView = LayoutInflater.from(this).inflate(R.layout.shop_zoom_content, null, false);
        mScrollView.setZoomEnabled(false);
        mScrollView.setHeaderView(headerView);
        mScrollView.setZoomView(zoomView);
        mScrollView.setScrollContentView(contentView);
        mScrollView.setOnScrollChangedListener(new PullToZoomScrollViewEx.ScrollChangedListener() {

            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int scrollHeight = mScrollView.getMeasuredScrollHeight();
                // Scroll distance at which the toolbar masker should be fully opaque: the scroll
                // header's height minus the toolbar header and the floating row.
                int alphaStartHeight = mScrollView.getHeaderHeight() - header.getMeasuredHeight() -
                        mFloatGroup.getMeasuredHeight();
                // 渐变效果
                if (scrollHeight > 0 && scrollHeight < alphaStartHeight) {
                    float alpha = scrollHeight / (alphaStartHeight * 1.0f);
                    toolBarMasker.setAlpha(alpha);
                    Logger.getInstance().debug(alpha + " , " + toolBarMasker.getMeasuredHeight());
                }
                if (scrollHeight < alphaStartHeight * 0.3) {
                    toolBarMasker.setAlpha(0f);
                }
                // Example with alphaStartHeight 400 and a 100 px floating row: from 500 on the
                // masker is opaque and the floating tab row shows; below that the row is hidden.
                // Between 400 and 500 alpha keeps its last value.
                if (scrollHeight >= alphaStartHeight + mFloatGroup.getMeasuredHeight()) {
                    toolBarMasker.setAlpha(1f);
                    floatBtnContainer.setVisibility(View.VISIBLE);
                } else {
                    floatBtnContainer.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Does nothing while the shop is null or before the segments exist. It is called both after a
     * load and after the segments are built, so segments get the shop whichever comes first.
     */
    private void dispatchShopToSegments() {
        if (shop != null) {
            for (RadioButton b : segmentViewMap.keySet()) {
                View segment = segmentViewMap.get(b);
                if (segment instanceof ShopInfoListener) {
                    ((ShopInfoListener) segment).bindShop(shop);
                }
            }
        }
    }

    /**************************************************************************
     *************************************************  Lifecycle
     **************************************************************************/

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_v2;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // CartDataStore is cleared in onDestroy, so after recreation the shop comes from the saved
        // bundle instead.
        if (savedInstanceState != null) {
            shop = savedInstanceState.getParcelable("shop");
        } else {
            shop = CartDataStore.getInstance().getSelectedShop();
        }
        // With a null shop initShopSession is skipped, so shopService stays null and initView
        // finishes the activity.
        if (shop != null) {
            initShopSession();
        }
    }

    @Override
    public void onShopLoaded(Shop shop) {
        // finish only asks for the activity to close; the method goes on, stores the null, and
        // dispatchShopToSegments then does nothing.
        if (shop == null) {
            ToastUtil.show(this, getString(R.string.error_shop), 3);
            finish();
        }
        this.shop = shop;
        dispatchShopToSegments();
    }

    @Override
    protected void loadData() {
        // Depends on initShopSession having set shopService, which happens only when the shop is
        // non-null.
        shopService.loadShop(this, this, shop.getId());
        // shopImage is found in initView, inside the zoom view; the placeholder shows until the
        // image loads.
        ImageLoader
                .load(this, shop.getImage(), R.mipmap.placeholder_shop_image_big,
                        shopImage, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Without a shop nothing below runs, so the views read later by the scroll listener and
        // segment code stay unset.
        if (shop == null) {
            finish();
        } else {
            initScrollView();
            shopImage = (ImageView) zoomView.findViewById(R.id.shop_img);
            segmentContainer = (FrameLayout) contentView.findViewById(R.id.shop_container);
            segmentedGroup = (SegmentedGroup) contentView.findViewById(R.id.segmented);
            btnFood = (RadioButton) contentView.findViewById(R.id.btn_food);
            btnInfo = (RadioButton) contentView.findViewById(R.id.btn_info);
            btnReview = (RadioButton) contentView.findViewById(R.id.btn_review);
            btnPhoto = (RadioButton) contentView.findViewById(R.id.btn_photo);
            shopTips = (TextView) headerView.findViewById(R.id.shop_tips);
            imgDivider = contentView.findViewById(R.id.img_divider);
            floatBtnContainer = findViewById(R.id.float_btn_container);
            toolBarMasker = findViewById(R.id.tool_bar_masker);

            // A first height from the toolbar; the pre-draw listener below replaces it with the
            // header's measured height.
            toolBarMasker.getLayoutParams().height = getToolbarHeight();

            // On KITKAT and up, the toolbar content is pushed down by the status bar height, which
            // calcFoodSegmentHeight also subtracts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolBarContent.getLayoutParams();
                params.setMargins(0, getStatusBarHeight(), 0, 0);
            }
            header.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing itself makes this run for a single frame only. Returning false
                    // cancels that frame, so it is drawn again with the new masker height.
                    header.getViewTreeObserver().removeOnPreDrawListener(this);
                    toolBarMasker.getLayoutParams().height = header.getMeasuredHeight();
                    return false;
                }
            });

            toolBarMasker.setBackgroundColor(getResources().getColor(R.color.main_bg));

            toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
            toolbarTitle.setText(shop.getName());
            toolbarRightText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_search, 0, 0, 0);
            toolbarRightText.setVisibility(View.VISIBLE);
            toolbarRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the cart's current second-order flag on to the search screen.
                    SearchActivity.start(ShopActivity2.this, 2, shopCart.isSecondOrder(), null);
                }
            });

            // The tips line is changed only when the shop has a description; otherwise it keeps
            // its visibility from the layout.
            if (!TextUtils.isEmpty(shop.getDesc())) {
                shopTips.setText(shop.getDesc());
                shopTips.setVisibility(View.VISIBLE);
            }
            // false when the extra is absent, as with startWithTransition, which does not set it.
            shopCart.setSecondOrder(getIntent().getBooleanExtra("shop_item_is_second_order", false));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From here on CartDataStore no longer holds this shop, which is why onSaveInstanceState
        // keeps its own copy.
        CartDataStore.getInstance().setSelectedShop(null);
        // Each segment that implements SegmentLifecycle gets destroySegment. If focus never came,
        // the map is empty and nothing is called.
        for (RadioButton b : segmentViewMap.keySet()) {
            View segment = segmentViewMap.get(b);
            if (segment instanceof SegmentLifecycle) {
                ((SegmentLifecycle) segment).destroySegment();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to every segment that implements SegmentLifecycle, as onResume does
        // for resume.
        for (RadioButton b : segmentViewMap.keySet()) {
            View segment = segmentViewMap.get(b);
            if (segment instanceof SegmentLifecycle) {
                ((SegmentLifecycle) segment).pauseSegment();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (RadioButton b : segmentViewMap.keySet()) {
            View segment = segmentViewMap.get(b);
            if (segment instanceof SegmentLifecycle) {
                ((SegmentLifecycle) segment).resumeSegment();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved so initData can restore the shop after CartDataStore has been cleared.
            outState.putParcelable("shop", shop);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !initialized) {
            initialized = true;
            segmentContainer.removeAllViews();
            // The food segment is given calcSegmentHeight here, while addSegment sizes its
            // container slot with calcFoodSegmentHeight.
            foodSegment = new FoodSegmentView(ShopActivity2.this, shop.getId(), calcSegmentHeight());
            // Each floating button is added to tabButtons in the same order its content twin is
            // added to the map.
            tabButtons.add((RadioButton) mFloatGroup.findViewById(R.id.btn_food));
            addSegment(btnFood, foodSegment);

            infoSegment = new InfoSegment(ShopActivity2.this);
            tabButtons.add((RadioButton) mFloatGroup.findViewById(R.id.btn_info));
            addSegment(btnInfo, infoSegment);

            reviewSegment = new ReviewSegment(ShopActivity2.this);
            tabButtons.add((RadioButton) mFloatGroup.findViewById(R.id.btn_review));
            addSegment(btnReview, reviewSegment);

            photoSegment = new PhotoSegment(ShopActivity2.this);
            tabButtons.add((RadioButton) mFloatGroup.findViewById(R.id.btn_photo));
            addSegment(btnPhoto, photoSegment);

            // Both rows share onTabChecked, so a choice in either one updates the segments and
            // checks the matching button in the other.
            segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    onTabChecked(radioGroup, i);
                }
            });

            mFloatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    onTabChecked(radioGroup, i);
                }
            });

            ((RadioButton) mFloatGroup.findViewById(R.id.btn_food)).setChecked(true);
            btnFood.setChecked(true);
            // true only when the shop's business value equals 1.
            foodSegment.setShopBusiness(shop.getBusiness() == 1);

            final CompoundButton.OnCheckedChangeListener checkedListener =
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // Only a change to checked turns scroll intercept on; this class never
                            // sets it back to false.
                            if (b) {
                                enableScrollIntercept();
                            }
                        }
                    };
            // Attached after the initial food selection, so that selection does not enable scroll
            // intercept; later choices of food or review do.
            btnFood.setOnCheckedChangeListener(checkedListener);
            btnReview.setOnCheckedChangeListener(checkedListener);
            // The shop may have loaded before the segments existed.
            dispatchShopToSegments();
        }
    }

    /**
     * initSegment is called from addSegment, and the other three methods from onPause, onResume
     * and onDestroy, for each segment that implements this interface.
     */
    public interface SegmentLifecycle {

        void initSegment();

        void pauseSegment();

        void resumeSegment();

        void destroySegment();

    }
}
