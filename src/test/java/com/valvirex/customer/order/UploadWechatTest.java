/*
 * Drives the whole screenshot-upload flow end to end under Robolectric. An order placed through
 * the stub server is set to status 1, and its page then offers the upload button. A PNG written to
 * the cache directory is handed back through the photo picker and the gallery as activity results,
 * and the submission runs the AWS TransferService by hand. The test then checks the name the
 * server stored for the order, the object in the stub S3 bucket, that a fresh upload page previews
 * the stored image, and that the success page returns home with CLEAR_TOP. The order id ties these
 * together: it links the server record, the S3 key and the reopened page.
 */
package com.valvirex.customer.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.user.PhotoManagerActivity;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Native graphics: the page shows the picked screenshot by its file URI, which needs a real image decoder. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadWechatTest extends PlacedOrderBase {

    @Test
    public void shareScreenshotGoesToS3AndTheServer() throws Exception {
        grantPermissions();
        logIn();
        Datum order = placeOrder();
        // Status 1 is the state in which the test expects the order page to offer
        // bt_orderflow_upload, and the page is opened with the order as reloaded after that
        // change.
        StubServer.setOrderStatus(order.getId(), 1);
        OrderInfoActivity info = openOrderPage(reload(order));
        info.findViewById(R.id.bt_orderflow_upload).performClick();
        // The controller is kept rather than only the activity, so the test can pause and stop the
        // upload page itself later.
        ActivityController<UploadWechatActivity> controller = nextController(info, UploadWechatActivity.class);
        UploadWechatActivity upload = controller.get();
        // Waits until the page shows its prompt before interacting with it.
        waitFor(() -> "分享订单截图返现".equals(text(upload, R.id.tv_upload_wechat_prompt)));

        upload.findViewById(R.id.rl_upload_layout).performClick();
        // peek leaves the request queued so next(...) can still build PhotoManagerActivity from
        // it, while pick keeps it so the picker's answer can be delivered to the upload page
        // later.
        ShadowActivity.IntentForResult pick = shadowOf(upload).peekNextStartedActivityForResult();
        PhotoManagerActivity picker = next(upload, PhotoManagerActivity.class);
        // A 30x30 PNG goes to the cache dir, and that width of 30 is what the preview check near
        // the end compares against.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picker.findViewById(R.id.open_photos).performClick();
        // get consumes the picker's gallery request, and its intent is what receiveResult matches
        // the answer to.
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        // The gallery answers with the file URI as data, and the picker is expected to finish with
        // its own result in turn.
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are relayed to the upload page as the answer to the
        // earlier pick, completing the chain upload → picker → gallery.
        shadowOf(upload).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();

        upload.findViewById(R.id.bt_upload_wechat_submit).performClick();
        // The user switches to another app while the screenshot is sent; it is still submitted.
        controller.pause().stop();
        // Robolectric records the started transfer service without running it, so the test builds
        // TransferService from that intent and starts it with flags 0 and start id 1.
        Intent transfer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(TransferService.class, transfer).create().startCommand(0, 1);
        // The upload page finishing marks the end of the upload, and only then is the success page
        // looked for.
        waitFor(upload::isFinishing);
        UploadSuccessActivity success = nextController(upload, UploadSuccessActivity.class).get();
        assertEquals("上传成功，审核通过后返还", text(success, R.id.tv_upload_success_text));

        String photoName = reload(order).getOfflineDiscountImage();
        // For order id 5 the name must be c_, then exactly fourteen digits, then _5.png.
        assertTrue(photoName.matches("c_\\d{14}_" + order.getId() + "\\.png"));
        // The same name is the object key in the stub S3 bucket ordering-upload.
        assertNotNull(StubServer.s3Object("ordering-upload", photoName));

        // Opened again for that order, the page shows the uploaded screenshot from the S3 endpoint.
        UploadWechatActivity again = Robolectric.buildActivity(UploadWechatActivity.class, new Intent()
                .putExtra("orderId", order.getId()).putExtra("imageName", photoName)).setup().get();
        ImageView preview = (ImageView) again.findViewById(R.id.iv_upload_wechat_img);
        waitFor(() -> preview.getDrawable() instanceof TransitionDrawable);   // faded in from the holder once loaded
        // Layer 1 of the TransitionDrawable is the loaded image, and its width of 30 ties it to
        // the bitmap written above.
        assertEquals(30, ((TransitionDrawable) preview.getDrawable()).getDrawable(1).getIntrinsicWidth());

        // The toolbar's left text leads home: MainActivity with CLEAR_TOP set, and the success
        // page finishes.
        success.findViewById(R.id.toolbar_left_text).performClick();
        Intent home = shadowOf(success).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(success.isFinishing());
    }
}
