/*
 * Shows a placeholder photo tab: it inflates the photo layout, centres its empty view and shows
 * it, and ignores the bound shop. ShopActivity2 toggles its visibility through updateSelection.
 */
package com.valvirex.customer.shop.ui.segment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sydsc.customer.R;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.shop.ui.ShopActivity2;

public class PhotoSegment extends RelativeLayout implements ShopActivity2.ShopInfoListener,
        ShopActivity2.SegmentSelectionListener {

    private View emptyView;
    private int maxHeight;

    public PhotoSegment(Context context) {
        super(context);
        initView();

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_photo, this);
        emptyView = findViewById(R.id.empty_view);
        ((RelativeLayout.LayoutParams) emptyView.getLayoutParams()).addRule(CENTER_IN_PARENT);
        emptyView.setVisibility(VISIBLE);
    }

    @Override public void bindShop(Shop shop) {

    }

    @Override public void updateSelection(boolean selected, int minHeight) {
        setVisibility(selected ? VISIBLE : GONE);
    }

    /**
     * When a max height is set and the offered height is larger, the size is kept but the mode
     * becomes AT_MOST, so children may measure smaller. For example, maxHeight 600 with an EXACTLY
     * 900 spec becomes AT_MOST 900.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A maxHeight of zero means no limit was set.
        if (maxHeight != 0 && height > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
