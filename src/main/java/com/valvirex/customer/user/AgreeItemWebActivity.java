/*
 * Web screen that always shows the user-terms address from ApiConfig, so start needs nothing but a
 * context.
 */
package com.valvirex.customer.user;

import android.content.Context;
import android.content.Intent;

import com.valvirex.customer.util.ApiConfig;
import com.valvirex.customer.web.CustomWebViewActivity;

/**
 * 用户协议页面
 */
public class AgreeItemWebActivity extends CustomWebViewActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AgreeItemWebActivity.class));
    }

    @Override
    public String getUrl() {
        return ApiConfig.userTermUrl;
    }
}
