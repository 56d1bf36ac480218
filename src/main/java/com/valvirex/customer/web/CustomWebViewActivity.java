/*
 * Shows one web page, named by a subclass through getUrl, under a toolbar with a load progress bar
 * and a retry button. initView runs setupWebView and then initToolbar, which both use the bound
 * views. Setup configures the WebView, exposes the activity to page scripts, installs the chrome
 * and page clients and starts the load. The chrome client drives the progress bar and the toolbar
 * title, and the page client hides the bar when a load ends, shows retry and a local error page on
 * failure, cancels certificate errors, and keeps only same-host links in the view.
 */
package com.valvirex.customer.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.view.WebProgressBar;

public abstract class CustomWebViewActivity extends AppBaseActivity {
    /**
     * Read on the first load, on every retry and in every link check; the host of this URL decides
     * which links stay inside the view.
     */
    public abstract String getUrl();

    @Bind(R.id.progressbar)
    protected WebProgressBar progressbar;
    @Bind(R.id.notice_webview)
    protected WebView webView;

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;
    @Bind(R.id.loading_img)
    ProgressBar loadingImg;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    @Bind(R.id.search_view)
    EditText searchView;

    @Bind(R.id.toolbar_right_text)
    TextView toolbarRightText;

    @Bind(R.id.btn_retry)
    TextView retry;

    private boolean initialized = false;

    /**
     * Empty or null means the toolbar shows the page's own title; anything else set through
     * setTitle takes precedence.
     */
    private String title = "";

    /**
     * When false, progress updates are ignored and the bar is never shown.
     */
    private boolean showProgress = true;
    private void setupWebView() {
        // On versions before KitKat images start blocked and onPageFinished turns them on, so
        // there images load only after the first page has finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page is then never allowed to load HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        // Turns JavaScript on and exposes this activity to page scripts as AD_URL, before loadUrl
        // so the first page already has it.
        addJsInterface(true, this, "AD_URL");
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.setWebViewClient(new PageWebViewClient());
        webView.loadUrl(getUrl());
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view may be showing the local error page, so the original URL is loaded
                // again and the button hidden until the next failure.
                webView.loadUrl(getUrl());
                retry.setVisibility(View.GONE);
            }
        });
    }

    public class ProgressWebChromeClient extends WebChromeClient {

        protected ProgressWebChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is null after unbind, and showProgress false suppresses the bar entirely.
            if (progressbar == null || !showProgress) {
                return;
            }
            if (progressbar.getVisibility() != View.VISIBLE) {
                progressbar.setVisibility(View.VISIBLE);
            }
            progressbar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String t) {
            super.onReceivedTitle(view, t);
            if (toolbarTitle != null) {
                // After setTitle("Help") the toolbar keeps showing Help even if the page reports
                // its own title; with the default empty title the page's title is shown instead.
                toolbarTitle.setText(title == null || title.isEmpty() ? t : title);
            }
        }
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (webView != null) {
                // Once image loading is on this check is skipped, so it changes the setting at
                // most once.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            // Callbacks can still arrive after the views have been unbound.
            if(progressbar == null) {
                return;
            }

            progressbar.setVisibility(View.GONE);
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            progressbar.setAnimation(animation);
            animation.setDuration(500);
            progressbar.setVisibility(View.GONE);
            animation.start();

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The failed page is replaced by the bundled error.html, and the retry button is the
            // way back to getUrl.
            retry.setVisibility(View.VISIBLE);
            if (CustomWebViewActivity.this.webView != null) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Do not load pages whose certificate could not be verified
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links stay in this page only on its own site; any other site opens in the browser,
            // away from the page's JavaScript interface. A link that no installed app opens is not
            // loaded.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getUrl()).getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
            }
            // Always true, so the WebView never loads a link on its own; the same-host branch
            // loads it explicitly.
            return true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both calls use bound views, so the views must be bound before initView runs.
        setupWebView();
        initToolbar(savedInstanceState);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    protected void setTitle(String title) {
        // Stored so later page titles do not replace it; the toolbar is updated at once without a
        // null check, so this needs the views to be bound.
        this.title = title;
        toolbarTitle.setText(title);
    }

    @SuppressLint("JavascriptInterface")
    public void addJsInterface(boolean jsEnable, Object jsInterface, String name) {
        // With false nothing changes: JavaScript keeps the WebView's current setting and no object
        // is exposed.
        if (jsEnable) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.addJavascriptInterface(jsInterface, name);
        }
    }

    protected void initToolbar(Bundle savedInstanceState) {
        // Places the back icon to the left of the text; subclasses that override this replace that
        // setup.
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
