/*
 * Shows a shop's reviews in a list, loading them from ShopService when a shop is bound and acting
 * as that request's ResultCallback. bindShop starts the request and a loading animation. onSuccess
 * or onError later stops the animation and either fills the list or shows the placeholder.
 * ShopActivity2 toggles the whole segment's visibility through updateSelection.
 */
package com.valvirex.customer.shop.ui.segment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.net.entity.shop.ShopReview;
import com.valvirex.customer.shop.ShopService;
import com.valvirex.customer.shop.adapter.ReviewAdapter;
import com.valvirex.customer.shop.ui.ShopActivity2;
import com.valvirex.customer.util.ListUtil;
import com.valvirex.customer.view.ScrollListView;
import com.valvirex.customer.view.pulltorefresh.PullLoadingDrawable;

import java.util.ArrayList;

public class ReviewSegment extends RelativeLayout implements ResultCallback<ArrayList<ShopReview>>,
        ShopActivity2.ShopInfoListener, ShopActivity2.SegmentSelectionListener {
    private ListView listView;
    private ShopService shopManager;
    private ReviewAdapter adapter;
    private Shop shop;
    private int maxHeight;
    private ImageView loadingView;
    private PullLoadingDrawable loadingDrawable;
    private int measuredHeight;
    private View rootView;

    public ReviewSegment(Context context) {
        this(context, null);
    }

    public ReviewSegment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReviewSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_review, this);
        // Children never receive focus, so the list rows cannot take focus from views outside this
        // segment.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        loadingView = (ImageView) rootView.findViewById(R.id.loading_view);
        // The layout's list is a ScrollListView, held through its ListView type.
        listView = (ScrollListView) rootView.findViewById(R.id.review_list_view);
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.review_divider)));
        listView.setDividerHeight((int) context.getResources().getDimension(R.dimen.review_divider_height));
        // Records the measured height once, just before the first draw, and then unregisters
        // itself so it does not run again.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                measuredHeight = getMeasuredHeight();
                // Returning false cancels that one drawing pass.
                return false;
            }
        });
    }

    /**
     * Stops the animation, shows the placeholder and hides the loading view. The error goes to the
     * host only when the context is an AppBaseActivity.
     */
    @Override public void onError(Throwable error) {
        if (loadingDrawable != null && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
        findViewById(R.id.place_holder).setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        if (getContext() instanceof AppBaseActivity) {
            ((AppBaseActivity) getContext()).handleError(error);
        }
    }

    /**
     * Each non-null bind starts a new request and a new loading animation, with the loading view
     * shown again. A null shop just clears the field.
     */
    @Override public void bindShop(Shop shop) {
        this.shop = shop;
        if (shop != null) {
            shopManager = ShopService.getInstance();
            shopManager.loadReviews(getContext(), this, shop.getId());
            loadingDrawable = new PullLoadingDrawable(getContext(), loadingView);
            loadingDrawable.start();
            loadingView.setVisibility(VISIBLE);
        }
    }

    @Override public void onSuccess(ArrayList<ShopReview> shopReviews) {
        // The loading view is hidden only when the animation was still running.
        if (loadingDrawable != null && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
            loadingView.setVisibility(GONE);
        }
        // The adapter reads shop.getName(), so shop must still be set when results arrive. A null
        // list leaves the view unchanged, an empty one shows the placeholder instead of the list,
        // and a filled one hides a placeholder left by an earlier result.
        if (shopReviews != null) {
            adapter = new ReviewAdapter(getContext(), shopReviews, shop.getName());
            if (shopReviews.isEmpty()) {
                findViewById(R.id.place_holder).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.place_holder).setVisibility(GONE);
                listView.setAdapter(adapter);
                // Runs after setAdapter, so the list already holds the new rows when its height is
                // updated.
                ListUtil.updateHeight(listView);
            }

        }
    }

    /**
     * Ignores minHeight; only visibility changes.
     */
    @Override public void updateSelection(boolean selected, int minHeight) {
        setVisibility(selected ? VISIBLE : GONE);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
