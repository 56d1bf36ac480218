/*
 * Shows the couriers for one order on a bundled map page in a WebView, reusing MapFragment's web
 * setup and JavaScript bridge. Each resume, and each page call to getDeliveryLocation, fetches
 * couriers on an IO thread and handles the answer on the main thread. A nonzero code becomes an
 * error. Otherwise the list is stored in couriers, the optional callback is told, and the page is
 * told to clear markers and is given the courier count. The page then reads each courier by index
 * through the getters, which all index that stored list.
 */
package com.valvirex.customer.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.base.BaseFragment;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.entity.location.Couriers;
import com.valvirex.customer.util.Logger;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeliveryMapFragment extends MapFragment {

  public interface DeliveryMapCallback {
    void onSuccess(Couriers couriers);
    void onError(Throwable throwable);
  }

  /**
   * Holds the last successful response. The index getters read it, so they work only after a fetch
   * has succeeded, and an index must be below the count passed to the page.
   */
  public Couriers couriers;

  /**
   * Stores the order id under "order_id". createFragment builds an instance with no arguments,
   * which getDeliveryLocation treats as order 0.
   */
  public static DeliveryMapFragment newInstance(int orderId) {
    Bundle args = new Bundle();
    args.putInt("order_id", orderId);
    DeliveryMapFragment fragment = new DeliveryMapFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private DeliveryMapCallback callback;


  public static BaseFragment createFragment() {
    return new DeliveryMapFragment();
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
    toolbarLeftText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().onBackPressed();
      }
    });
    toolbarLeftText.setVisibility(View.VISIBLE);
    toolBar.setVisibility(View.GONE);
    // Unlike MapFragment.initView, this reads no shop location and sets no title. After loading,
    // the root asks its parents not to intercept touches, so drags stay with the map.
    webView.loadUrl(getPageUrl());
    ((ViewGroup) rootView).requestDisallowInterceptTouchEvent(true);
  }

  public void setCallback(DeliveryMapCallback callback) {
    this.callback = callback;
  }

  @Override
  protected String getPageUrl() {
    return "file:///android_asset/deliveryMap.html";
  }

  @JavascriptInterface
  public void getDeliveryLocation() {
    // With no arguments, or with order id 0, an empty string is sent as the id.
    int orderId = 0;
    if(getArguments() != null) {
      orderId = getArguments().getInt("order_id");
    }
    ApiClient.getInstance().getApiService().getCouriers(orderId == 0 ? "" : String.valueOf(orderId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            if(callback != null)
            callback.onError(e);
          }

          public void onSuccess(Couriers couriers) {
            // A response whose code is not 0 goes through the same error path as a failed request,
            // reaching the callback if one is set.
            if(couriers.getCode() != 0) {
              onError(new Throwable(couriers.getMessage()));
            } else {
              DeliveryMapFragment.this.couriers = couriers;
              if(callback != null)
              callback.onSuccess(couriers);
              // Both calls run functions on the page. callback receives the number of couriers,
              // which bounds the indices the getters below accept.
              getWebView().loadUrl("javascript:removeMarkers()");
              getWebView().loadUrl("javascript:callback(" + couriers.getCouriers().size() + ")");
            }
          }

          @Override
          public void onNext(Object result) {
            // The Observer is raw, so each item arrives as Object and is cast to Couriers.
            // onSuccess is a plain helper here, not an Observer callback.
            onSuccess((Couriers) result);
          }
        });
    Logger.getInstance().log("getDeliveryLocation");
  }



  @JavascriptInterface
  public String getOrderPosition(int index) {
    Couriers.CouriersBean couriersBean = couriers.getCouriers().get(index);
    StringBuilder sb = new StringBuilder();
    // Returns the courier's own latitude and longitude as a JavaScript object literal. For
    // example, 1.5 and 2.5 give "{lat:1.5, lng: 2.5}".
    sb.append("{lat:");
    sb.append(couriersBean.getLatitude());
    sb.append(", lng: ");
    sb.append(couriersBean.getLongitude());
    sb.append("}");
    return sb.toString();
  }

  @JavascriptInterface
  public String getPosition(int index) {
    Couriers.CouriersBean couriersBean = couriers.getCouriers().get(index);
    StringBuilder sb = new StringBuilder();
    sb.append("{lat:");
    // Same format as getOrderPosition, but this one reads the order's coordinates rather than the
    // courier's.
    sb.append(couriersBean.getOrder_latitude());
    sb.append(", lng: ");
    sb.append(couriersBean.getOrder_longitude());
    sb.append("}");
    return sb.toString();
  }

  @JavascriptInterface
  public String getTitle(int index) {
    Couriers.CouriersBean couriersBean = couriers.getCouriers().get(index);
    Logger.getInstance().log(String.valueOf(couriersBean.getOrder_id()));
    // The page gets the order id as text, for example "42".
    return String.valueOf(couriersBean.getOrder_id());
  }


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // When hosted by MainActivity, toggleMenu(true) is called on create. onHiddenChanged then
    // passes false while hidden and true while shown.
    if(activity instanceof MainActivity)
    ((MainActivity) activity).toggleMenu(true);
    return view;
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if(hidden)
      ((MainActivity) activity).toggleMenu(false);
    else
      ((MainActivity) activity).toggleMenu(true);
  }

  @Override public void onResume() {
    super.onResume();
    // Refetches on every resume, so returning to the screen refreshes the couriers and the
    // markers.
    getDeliveryLocation();
  }
}
