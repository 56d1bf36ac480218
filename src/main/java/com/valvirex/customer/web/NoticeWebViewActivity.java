/*
 * Web page screen started with a url and a title extra; getUrl hands the url to
 * CustomWebViewActivity, and onPostCreate sets the title after the base class has finished
 * creating.
 */
package com.valvirex.customer.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 公告、广告和推送打开的网页。网址和标题来自 "url" 和 "title" 两个 extra。
 */
public class NoticeWebViewActivity extends CustomWebViewActivity {

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, NoticeWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so this title replaces anything set there.
        setTitle(getIntent().getStringExtra("title"));
    }
}
