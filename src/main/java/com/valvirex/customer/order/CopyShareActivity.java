/*
 * Shows a bottom-anchored panel for a piece of text passed in the copyText extra. The user can
 * post the text to WeChat, copy it to the clipboard, or cancel. onCreate places the window and
 * creates and registers the WeChat API, and clicks then route through OnClick. Copying shows a
 * toast and closes the panel, while sharing leaves it open.
 */
package com.valvirex.customer.order;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvirex.customer.util.ToastUtil;

public class CopyShareActivity extends Activity {

    private void copyTextToClipboard() {
        ClipboardManager cmb = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is the clip's label; the text is read from the intent again on each
        // copy.
        cmb.setPrimaryClip(ClipData.newPlainText("simple text copy", getIntent().getStringExtra("copyText")));
        ToastUtil.show(CopyShareActivity.this, getString(R.string.string_upload_copy_success), 0);
        finish();
    }

    @OnClick({R.id.tv_upload_share, R.id.tv_upload_copy, R.id.cancle})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_upload_share://立即分享
                shareTextToWX(getIntent().getStringExtra("copyText"), this);
                break;
            case R.id.tv_upload_copy://复制路径
                copyTextToClipboard();
                break;
            case R.id.cancle://取消
                finish();
                break;
        }

    }

    /**
     * Set in onCreate; shareTextToWX creates one, without registering it, only if this is still
     * null.
     */
    private IWXAPI wxApi;

    public void shareTextToWX(String shareText, Context context) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = shareText;

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        // The same text is used as both the text body and the message description.
        message.description = shareText;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        // Posts to the WeChat timeline scene rather than to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        }
        wxApi.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_share);
        ButterKnife.bind(this);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.getWindowManager().getDefaultDisplay();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置窗口大小
        window.setAttributes(wl);
        //设置窗口位置
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        setFinishOnTouchOutside(false);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the generated binder's unbind, which has nothing to clear here.
        ButterKnife.unbind(this);
    }
}
