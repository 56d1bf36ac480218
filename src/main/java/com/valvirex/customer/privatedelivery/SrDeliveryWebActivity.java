/*
 * Web screen for private delivery pages: start puts the page address in the "url" extra, and
 * getUrl reads it back for the base web activity.
 */
package com.valvirex.customer.privatedelivery;

import android.content.Context;
import android.content.Intent;

import com.valvirex.customer.web.CustomWebViewActivity;

/**
 * 私人配送网页（下单、我的订单）
 */
public class SrDeliveryWebActivity extends CustomWebViewActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SrDeliveryWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public String getUrl() {
        // Returns null if the activity was started without the extra, for example not through
        // start.
        return getIntent().getStringExtra("url");
    }
}
