/*
 * Shows a bottom-anchored, full-width panel from which the user shares through WeChat, acting as
 * the view for an InviteSharePresenter. onCreate binds the views, creates the presenter with this
 * activity as view and context, and places the window. initViews then labels the buttons,
 * registers the WeChat API and reads the order id. A share button first checks that WeChat is
 * installed and supports the API, then asks the presenter to share; the presenter hands the built
 * request back through sendRequest.
 */
package com.valvirex.customer.order;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvirex.customer.order.presenter.InviteSharePresenter;
import com.valvirex.customer.order.presenter.ShareContract;
import com.valvirex.customer.util.ToastUtil;
import com.valvirex.customer.view.dialog.LoadingDialog;

import java.lang.ref.WeakReference;

public class ChooseShareToWXActivity extends Activity implements ShareContract.ShareView {

    @Bind(R.id.open_camare)
    TextView openCamare;
    @Bind(R.id.open_photos)
    TextView openPhotos;
    @Bind(R.id.cancle)
    TextView cancle;

    String[] labels = new String[2];

    private IWXAPI wxApi;
    private String orderId;
    private ShareContract.SharePresenter presenter;
    private LoadingDialog progressDialog;

    private void initViews() {
        openCamare.setText(getString(R.string.share_to_friend));
        openPhotos.setText(getString(R.string.share_to_friendcircle));

        // The third argument enables signature checking; the app id is registered with WeChat
        // before any request goes out through sendRequest.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        if (getIntent() != null) {
            // Null when the extra is absent.
            orderId = getIntent().getStringExtra("order_id");
        }
        progressDialog = new LoadingDialog(new WeakReference<Activity>(this));
    }

    @Override
    public void sendRequest(SendMessageToWX.Req req) {
        wxApi.sendReq(req);
    }

    /**
     * Installation is checked first. Each failure shows its own toast and returns false, so the
     * callers skip sharing.
     */
    public boolean isWXAvailable() {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(this, getString(R.string.share_tips_one), 2);
            return false;
        }

        if (!wxApi.isWXAppSupportAPI()) {
            ToastUtil.show(this, getString(R.string.share_tips_two), 2);
            return false;
        }
        return true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @OnClick({R.id.cancle, R.id.open_camare, R.id.open_photos})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.cancle:
                finish();
                break;
            case R.id.open_camare:
                if (isWXAvailable()) {
                    // 0 comes from the button labelled share_to_friend; 1 below comes from the
                    // button labelled share_to_friendcircle.
                    presenter.share(0);
                }
                break;
            case R.id.open_photos:
                if (isWXAvailable()) {
                    presenter.share(1);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_get);
        ButterKnife.bind(this);

        // Created before initViews, but share is only reached by a click, which comes after wxApi
        // exists.
        presenter = new InviteSharePresenter(this,this);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.getWindowManager().getDefaultDisplay();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置窗口大小
        window.setAttributes(wl);
        //设置窗口位置
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // Touches outside the panel do not close it; the cancel button finishes it.
        setFinishOnTouchOutside(false);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
