/*
 * Tests of CopyShareActivity opened from UploadWechatActivity, and of the order page's coupon
 * button. The upload screen is started with the order id and its discount image name, and it shows
 * its share button once loaded. The panel receives the tip text as "copyText" and either sends it
 * to the timeline through IWXAPI or copies it to the clipboard and finishes. The coupon button
 * finishes the order page and opens MainActivity with the share fragment visible.
 */
package com.valvirex.customer.order;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sydsc.customer.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.share.ShareFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The copy/share panel of the screenshot upload, and the order page's way to the invite tab. */
public class SharePanelTest extends PlacedOrderBase {

    /**
     * Shared by both tests for building Intents and reaching the clipboard service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theUploadScreenOffersToShareOrCopyItsText() throws Exception {
        logIn();
        Datum order = placeOrder();
        Intent intent = new Intent(app, UploadWechatActivity.class).putExtra("orderId", order.getId())
                .putExtra("imageName", order.getOfflineDiscountImage());
        Activity upload = Robolectric.buildActivity(UploadWechatActivity.class, intent).setup().get();
        View shareText = upload.findViewById(R.id.bt_upload_wechat_text);
        // The share button becomes visible only once the screen has loaded, so the test waits for
        // it before clicking.
        waitFor(() -> shareText.getVisibility() == View.VISIBLE);
        String tip = "把订单分享到朋友圈并上传截图，审核通过后返还 $2。";

        shareText.performClick();
        CopyShareActivity panel = next(upload, CopyShareActivity.class);
        assertEquals(tip, panel.getIntent().getStringExtra("copyText"));
        panel.findViewById(R.id.tv_upload_share).performClick();
        settle();
        // getLastReq returns the request that was last sent, which must target the timeline scene
        // and carry the same tip text.
        SendMessageToWX.Req req = IWXAPI.getLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(tip, ((WXTextObject) req.message.mediaObject).text);

        // Copy must put the same text on the clipboard, show a toast and close the panel.
        panel.findViewById(R.id.tv_upload_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(tip, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void theOrderPageCouponButtonOpensTheInviteTab() throws Exception {
        logIn();
        Datum order = placeOrder();
        Activity info = openOrderPage(order);
        // The order page must finish and start MainActivity, which then has to show the share
        // tab's title and a visible ShareFragment.
        info.findViewById(R.id.btn_coupon).performClick();
        assertTrue(info.isFinishing());
        MainActivity main = next(info, MainActivity.class);
        settle();
        assertEquals("分享有礼", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ShareFragment && f.isVisible()));
    }
}
