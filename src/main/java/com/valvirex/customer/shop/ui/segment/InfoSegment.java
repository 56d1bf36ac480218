/*
 * Shows a shop's contact and business details in a vertical layout and turns some rows into
 * shortcuts. Tapping the address opens the shop map, the delivery-time row opens the
 * business-hours screen, and the phone row opens the dialer. ShopActivity2 drives it through
 * bindShop, which fills every row from one Shop, and updateSelection, which shows or hides the
 * whole segment.
 */
package com.valvirex.customer.shop.ui.segment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydsc.customer.R;
import com.valvirex.customer.location.ShopMapActivity;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.shop.ui.BusinessTimeActivity;
import com.valvirex.customer.shop.ui.ShopActivity2;

public class InfoSegment extends LinearLayout implements ShopActivity2.ShopInfoListener,
        ShopActivity2.SegmentSelectionListener {
    private TextView phoneView, nameView, tipsView, deliveryTimeView, couponView, locationView;
    private Context context;
    private Shop shop;

    private int maxHeight;
    /**
     * One intent object serves every dial tap, and its data is replaced before each launch.
     */
    private Intent dialIntent = new Intent(Intent.ACTION_DIAL);

    public InfoSegment(Context context) {
        this(context, null);
    }

    public InfoSegment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        // Keeps the context so click handlers can start activities.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fragment_shop_info, this);
        phoneView = (TextView) findViewById(R.id.activity_shop_info_number);
        nameView = (TextView) findViewById(R.id.activity_shop_info_name);
        tipsView = (TextView) findViewById(R.id.activity_shop_info_tips);
        deliveryTimeView = (TextView) findViewById(R.id.activity_shop_info_delivery_time);
        locationView = (TextView) findViewById(R.id.activity_shop_info_location);
        setOrientation(VERTICAL);

        locationView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // Taps made before a shop is bound do nothing.
                if (shop != null) {
                    Intent intent = new Intent(InfoSegment.this.context, ShopMapActivity.class);
                    // Passes the shop's location under the "location_get_from_google" extra key.
                    intent.putExtra("location_get_from_google", shop.getLocation());
                    InfoSegment.this.context.startActivity(intent);
                }
            }
        });
        deliveryTimeView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {

                BusinessTimeActivity.start(InfoSegment.this.context);
            }
        });
    }


    private void startIntent(Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Null or empty values leave the previous text in place, and a view that was not found is
     * skipped.
     */
    private void setTextIfNotEmpty(TextView textView, String value) {
        if (!TextUtils.isEmpty(value) && textView != null) {
            textView.setText(value);
        }
    }

    /**
     * A null shop is ignored, and the last bound shop stays shown.
     */
    @Override public void bindShop(Shop shop) {
        if (shop != null) {
            this.shop = shop;
            setShopName(shop.getName());
            setShopTips(shop.getDesc());
            setLocation(shop.getAddr());
            // Joins the label and today's hours with two spaces, so a label "Hours" and a time
            // "9:00-22:00" give "Hours  9:00-22:00".
            setDeliveryTime(context.getString(R.string.business_time) + "  " + shop.getToday_business_time());
            setPhoneNumber(shop.getContactNumber());
        }
    }

    /**
     * Ignores minHeight; only visibility changes.
     */
    @Override public void updateSelection(boolean selected, int minHeight) {
        setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCoupon(String couponString) {
        setTextIfNotEmpty(couponView, couponString);
    }

    public void setDeliveryTime(String deliveryTime) {
        setTextIfNotEmpty(deliveryTimeView, deliveryTime);
    }

    public void setLocation(String location) {
        setTextIfNotEmpty(locationView, location);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Each call replaces the listener, which dials the phone value captured at that call, for
     * example "tel:5550100". The listener is set even when phone is empty.
     */
    public void setPhoneNumber(final String phone) {
        setTextIfNotEmpty(phoneView, phone);
        phoneView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dialIntent.setData(Uri.parse("tel:" + phone));
                startIntent(dialIntent);
            }
        });
    }

    public void setShopName(String shopName) {
        setTextIfNotEmpty(nameView, shopName);
    }

    public void setShopTips(String shopTips) {
        setTextIfNotEmpty(tipsView, shopTips);
    }
}
