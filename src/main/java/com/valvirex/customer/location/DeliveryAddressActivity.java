/*
 * Web-page screen for choosing a delivery address. The page calls the @JavascriptInterface methods
 * to read saved positions, mark a selection, or hand over a position picked on the map or found by
 * search, and the toolbar button confirms a choice. Each path ends in requestDistance, which asks
 * LocationManager for the distance from shopId to the chosen point. On response code 0 it returns
 * that distance, the coordinates and the address text as the activity result and finishes.
 * position, positionInfo, addressList and selectedIndex are the state these calls share, and page
 * calls are moved onto the UI thread.
 */
package com.valvirex.customer.location;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.location.model.LocationHolder;
import com.valvirex.customer.net.entity.location.Distance;
import com.valvirex.customer.net.entity.location.GeocodeResponse;
import com.valvirex.customer.net.entity.location.SavedPosition;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.ToastUtil;
import com.valvirex.customer.view.dialog.LoadingDialog;
import com.valvirex.customer.web.CustomWebViewActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.Subscription;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DeliveryAddressActivity extends CustomWebViewActivity implements
        DialogInterface.OnCancelListener {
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
    /**
     * The saved positions last sent to the page; selectedIndex indexes into this list, with -1
     * meaning nothing is chosen.
     */
    private ArrayList<SavedPosition> addressList = null;
    private Shop shop;
    private LoadingDialog addressDialog;
    /**
     * Only the distance request is kept here, so cancelling the loading dialog stops that request
     * alone.
     */
    private Subscription subscription;
    private String positionInfo = null;
    private int selectedIndex = -1;
    private List<GeocodeResponse.Result> results;
    private int shopId;
    /**
     * The point sent with the distance request; null until a map pick, a search or a saved
     * selection sets it.
     */
    private LocationHolder position;

    private class GeoChromeClient extends ProgressWebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Grants geolocation to the requesting origin without remembering the choice, so the
            // page's location request is answered without a prompt.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap bm) {
            super.onReceivedIcon(view, bm);

        }

    }

    private void requestDistance(final boolean fromSearch) {

        // Nothing is sent until a position exists; toolbar_righttext relies on this when no
        // address has been chosen yet.
        if (position == null) {
            return;
        }
        showDialog();
        String latLng;
        double lat, lng;
        lat = position.latitude;
        lng = position.longitude;
        // 纬度在前，经度在后
        latLng = String.valueOf(lat) + "," + String.valueOf(lng);
        // E.g. latitude 31.2 and longitude 121.5 are sent as "31.2,121.5".
        subscription = LocationManager.getInstance().getDistance(shopId, latLng).subscribe(new Observer<Distance>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
                dismissDialog();
            }

            @Override
            public void onNext(Distance info) {
                dismissDialog();
                // Code 0 is success. The result holds the Distance under result, the coordinates
                // as "lat,lng" under LocationInfo and the address text under position_info.
                // LOCATION_INFO_DETAIL carries the selected saved entry's detail, or an empty
                // string for a map or search pick.
                if (info.getCode() == 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("result", info);
                    bundle.putString("LocationInfo", position.latitude + ","
                            + position.longitude);
                    intent.putExtras(bundle);
                    intent.putExtra("position_info", positionInfo);
                    setResult(RESULT_OK, intent);
                    // fromSearch false means a saved entry was chosen, so selectedIndex must be a
                    // valid index into addressList here.
                    if (!fromSearch) {
                        intent.putExtra("LOCATION_INFO_DETAIL", addressList
                                .get(selectedIndex).getDetailPosition());
                    } else {
                        intent.putExtra("LOCATION_INFO_DETAIL", "");
                    }

                    DeliveryAddressActivity.this.finish();
                } else {
                    // Any other code keeps the screen open and shows the server's message when it
                    // has one.
                    if (info != null
                            && !TextUtils.isEmpty(info.getMessage())) {
                        ToastUtil.show(DeliveryAddressActivity.this,
                                info.getMessage(), 5);
                    }
                }

            }
        });
    }

    @JavascriptInterface
    public void selectAddress(String index) {
        // Integer.valueOf throws NumberFormatException for text that is not a whole number.
        selectedIndex = Integer.valueOf(index);
    }

    @JavascriptInterface
    public void getAddressByCoordinate(double lat, double lng) {
        showDialog();
        LocationManager.getInstance().geocode(lat, lng).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GeocodeResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(DeliveryAddressActivity.this, getString(R.string.error_location), 3);
                        dismissDialog();
                    }

                    @Override
                    public void onNext(GeocodeResponse result) {
                        results = result.getResults();
                        if (results != null) {
                            // Only the first geocode result is used: its formatted address becomes
                            // positionInfo and its coordinates become the new position.
                            String address = results.get(0)
                                    .getFormatted_address();
                            position = new LocationHolder();
                            position.latitude = results.get(0).getGeometry()
                                    .getLocation().getLat();
                            position.longitude = results.get(0).getGeometry()
                                    .getLocation().getLng();

                            positionInfo = address;
                            // 去掉邮政编码及其后的部分
                            if (address.contains("\u90ae\u653f\u7f16\u7801")) {
                                // Keeps the text before the marker and also drops the one
                                // character just before it; e.g. a marker at index 10 keeps
                                // characters 0 to 8.
                                positionInfo = address.substring(0,
                                        address.indexOf("\u90ae\u653f\u7f16\u7801") - 1);
                            }
                            // Passes true because no saved entry is involved, so
                            // LOCATION_INFO_DETAIL is sent empty.
                            requestDistance(true);

                        }
                    }
                });
    }

    @JavascriptInterface
    public void getAddressBySearch(final String lng, final String lat, final String info) {
        // The arguments arrive longitude first, then latitude. The page calls on its bridge
        // thread, so the fields and the request are set on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.getInstance().info(lng + "," + lat + "," + info);
                positionInfo = info;
                // LocationHolder takes latitude first. Double.valueOf throws NumberFormatException
                // if either string is not a number.
                position = new LocationHolder(Double.valueOf(lat), Double.valueOf(lng));
                requestDistance(true);
            }
        });
    }

    @JavascriptInterface
    public String getPositionJson() {
        Logger.getInstance().debug("get position json");
        StringBuilder sb = new StringBuilder();
        String json = null;
        // The list is read again on each call, so the indexes the page later passes to
        // selectAddress refer to this list.
        addressList = LocationManager.getSavedPositions(DeliveryAddressActivity.this);
        if (addressList != null) {
            sb.append("[");
            for (SavedPosition item : addressList) {
                sb.append(item.toString() + ",");
            }
            sb.append("]");
            // 去掉最后一个逗号
            if (!addressList.isEmpty()) {
                // Removes the trailing comma before the closing bracket: "[a,b,]" has length 6,
                // and replacing index 4 up to 5 gives "[a,b]". An empty list stays "[]".
                sb = sb.replace(sb.length() - 2, sb.length() - 1, "");
            }
            Logger.getInstance().info(sb.toString());
            json = sb.toString();
        }
        // null when getSavedPositions returned null.
        return json;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // super.initView runs first so the inherited setup is in place before the toolbar texts
        // change; the right text becomes the visible save button.
        toolbarTitle.setText(getString(R.string.order_addr));
        toolbarRightText.setText(getString(R.string.save_address));
        toolbarRightText.setVisibility(View.VISIBLE);

    }

    @Override
    public String getUrl() {
        return "https://takeaway.example/app/orderAddress.html";
    }

    @Override
    @JavascriptInterface
    public void dismissDialog() {
        // Uses addressDialog, not BaseActivity's loadingDialog, because showDialog is overridden
        // below. Run on the UI thread, after a showDialog the page called before.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (addressDialog.isShowing()) {
                    addressDialog.dismiss();
                }
            }
        });

    }

    @OnClick(R.id.toolbar_left_text)
    void goback(View v) {
        this.onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (subscription != null) {
            subscription.unsubscribe();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing shopId reads as 0. finish only schedules the close, so the setup below still
        // runs.
        shopId = intent.getIntExtra("shopId", 0);
        if (shopId == 0) {
            finish();
        }
        shop = CartDataStore.getInstance().getSelectedShop();
        // Replaces the inherited chrome client so that geolocation prompts are granted.
        webView.setWebChromeClient(new GeoChromeClient());
        // Registers this activity with the web view under the name callBack; the
        // @JavascriptInterface methods here are what the page reaches through it.
        addJsInterface(true, this, "callBack");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The loading dialog is closed first. Returning true consumes the key, so
            // super.onKeyDown is not reached for back.
            if (addressDialog != null && addressDialog.isShowing()) {
                addressDialog.dismiss();
            }
            this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.toolbar_right_text)
    void toolbar_righttext(View v) {
        // With a valid selection, the saved entry supplies position and text. Otherwise the last
        // searched position is reused as a search result, or nothing happens if there is none.
        boolean saved = addressList != null && selectedIndex >= 0 && selectedIndex < addressList.size();
        // E.g. with three saved entries, selectedIndex 2 uses entry 2 and calls
        // requestDistance(false). selectedIndex -1 calls requestDistance(true) with the last
        // position, which returns at once if there is none.
        if (saved) {
            position = new LocationHolder();
            position.latitude = addressList.get(selectedIndex).getLatitude();
            position.longitude = addressList.get(selectedIndex).getLongitude();
            positionInfo = addressList.get(selectedIndex).getPosition();
        }
        requestDistance(!saved);

    }

    @Override
    @JavascriptInterface
    public void showDialog() {
        // The page's calls come on its bridge thread; the dialog is built and shown on the UI
        // thread. Dismisses any previous addressDialog before replacing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (addressDialog != null) {
                    addressDialog.dismiss();
                }
                // The activity is the cancel listener, so cancelling this dialog reaches onCancel
                // and unsubscribes the distance request.
                addressDialog = new LoadingDialog(
                        new WeakReference<>(DeliveryAddressActivity.this));
                addressDialog
                        .show(null, DeliveryAddressActivity.this);
            }
        });
    }

}
