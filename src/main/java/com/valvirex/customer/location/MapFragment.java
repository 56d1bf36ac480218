/*
 * Hosts a bundled map page in a WebView and exposes itself to the page's JavaScript under the name
 * "callBack". The fragment's arguments carry a shop location string, which the page reads through
 * getShopPosition. The web view client and chrome client drive a progress bar, a fallback error
 * page with a retry button when the network is down, link routing, automatic geolocation consent
 * and the toolbar title. Subclasses change the page by overriding getPageUrl and add their own
 * bridge methods, which the same registration exposes.
 */
package com.valvirex.customer.location;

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
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.base.BaseFragment;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.NetworkUtils;
import com.valvirex.customer.view.WebProgressBar;

public class MapFragment extends BaseFragment {

  @Bind(R.id.comment) View toolBar;
  @Bind(R.id.btn_retry) TextView retry;
  @Bind(R.id.notice_webview) protected WebView webView;
  @Bind(R.id.progressbar) protected WebProgressBar progressbar;
  @Bind(R.id.toolbar_left_text) TextView toolbarLeftText;
  @Bind(R.id.toolbar_title) TextView toolbarTitle;
  /**
   * Raw location argument, expected as "lat,lng". It may be null.
   */
  private String shopLocation;
  private boolean showProgress = true;
  /**
   * Set by setToolbarTitle. When present, it wins over the title the page reports, so subclasses
   * that never set it show the page's own title.
   */
  private String pageTitle;

  public static MapFragment newInstance(String location) {
    Bundle args = new Bundle();
    args.putString("location_get_from_google", location);
    MapFragment fragment = new MapFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected void initData() {
    setupWebView();
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    // Reads the argument set by newInstance, so the fragment needs arguments. A missing key just
    // leaves shopLocation null.
    shopLocation = getArguments().getString("location_get_from_google");
    toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
    toolbarLeftText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().onBackPressed();
      }
    });
    setToolbarTitle(getString(R.string.shop_location));
    toolbarLeftText.setVisibility(View.VISIBLE);
    webView.loadUrl(getPageUrl());
  }

  @SuppressLint("JavascriptInterface")
  public void enableJavascript(boolean enable, Object jsInterface, String intefaceName) {
    if(enable) {
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      webView.addJavascriptInterface(jsInterface, intefaceName);
    }
  }

  protected void setupWebView() {
    // Before KitKat, images are held back while the page loads, and onPageFinished turns them on.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      webView.getSettings().setLoadsImagesAutomatically(true);
    }else{
      webView.getSettings().setLoadsImagesAutomatically(false);
    }
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.LOAD_NORMAL);
    }
    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setWebChromeClient(new MapChromeClient());
    webView.setWebViewClient(new MapWebViewClient());
    // Registers this object, so a subclass instance exposes its own @JavascriptInterface methods
    // under the same name.
    enableJavascript(true, this, "callBack");
    retry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Retry reloads whatever getPageUrl returns, replacing the error page.
        webView.loadUrl(getPageUrl());
        retry.setVisibility(View.GONE);
      }
    });
  }

  private class MapWebViewClient extends WebViewClient {

    @Override public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      if(webView != null){
        // Turns on images that were held back before KitKat, so later loads fetch them at once.
        if(!webView.getSettings().getLoadsImagesAutomatically())
          webView.getSettings().setLoadsImagesAutomatically(true);
        if(progressbar != null) {
          progressbar.setVisibility(View.GONE);
          // The bar is hidden at once, and a 500 ms fade from full to zero opacity is started on
          // it.
          AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.0f);
          progressbar.setAnimation(alphaAni);
          alphaAni.setDuration(500);
          progressbar.setVisibility(View.GONE);
          alphaAni.start();
        }
      }
    }

    /**
     * 报告错误哦
     */
    @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);

      if(view != null) {
        // Only a lack of network swaps in the error page and shows retry. Other load errors leave
        // the page as it is.
        if(!NetworkUtils.isNetworkAvailable(getContext())) {
          view.loadUrl("file:///android_asset/error.html");
          if(retry != null)
          retry.setVisibility(View.VISIBLE);
        }
      }
    }

    @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // The default implementation cancels the load on certificate errors.
      super.onReceivedSslError(view, handler, error);
    }

    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Links stay in the map page only on its own site; any other site opens in the browser,
      // away from the page's JavaScript interface. A link that no installed app opens is not
      // loaded.
      if(TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getPageUrl()).getHost())) {
        view.loadUrl(url);
      } else {
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch(ActivityNotFoundException e) {
        }
      }
      // Returning true keeps the WebView from navigating on its own, so every link is handled only
      // by the branches above.
      return true;
    }
  }

  protected class MapChromeClient extends WebChromeClient {
    @Override public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
      // Grants location to any origin that asks, for this request only, without retaining the
      // choice.
      callback.invoke(origin, true, false);
      super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
      // Shows the bar again on the first progress event of a new load, since onPageFinished hid
      // it.
      if(progressbar != null && showProgress) {
        if(progressbar.getVisibility() != View.VISIBLE)
          progressbar.setVisibility(View.VISIBLE);
        progressbar.setProgress(newProgress);
      }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      if(toolbarTitle != null){
        toolbarTitle.setText(pageTitle != null ?pageTitle : title);
      }
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_web;
  }

  protected void setToolbarTitle(String titleStr) {
    // The title is stored first, so titles the page reports later cannot overwrite it.
    this.pageTitle = titleStr;
    toolbarTitle.setText(titleStr);
    toolbarTitle.setVisibility(View.VISIBLE);
  }


  protected String getPageUrl() {
    // Subclasses override this. initView, retry and link routing all load whatever it returns.
    return "file:///android_asset/restaurantAddr.html";
  }

  @JavascriptInterface
  public String getShopPosition() {
    StringBuilder sb = null;
    // "31.2,121.5" gives "{lat:31.2, lng: 121.5}". Text without exactly one comma gives null, and
    // spaces around the parts are kept as they are.
    if(!TextUtils.isEmpty(shopLocation) && shopLocation.contains(",")) {
      String[] position = shopLocation.split(",");
      if(position.length == 2) {
        sb = new StringBuilder();
        sb.append("{lat:");
        sb.append(position[0]);
        sb.append(", lng: ");
        sb.append(position[1]);
        sb.append("}");
        Logger.getInstance().log(sb.toString());
      }
    }
    // null reaches the page when the location is missing or malformed.
    return sb == null ? null : sb.toString();
  }

  protected WebView getWebView() {
    return webView;
  }
}
