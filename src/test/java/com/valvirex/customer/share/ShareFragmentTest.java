/*
 * Tests the invite-friends tab. openInviteTab logs in and opens the tab from MainActivity's side
 * menu, and each test then waits for the reward text $0.00 as the sign that the invite info has
 * loaded. Sharing to WeChat goes through IWXAPI, whose last request is read back. SMS goes through
 * a contact pick answered by the DeviceContacts provider below. Face to face shows a QR code that
 * ZXing decodes back into the invite URL. When the invite info cannot be loaded, every share
 * button only shows a failure toast and starts nothing.
 */
package com.valvirex.customer.share;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sydsc.customer.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.valvirex.customer.AppTestBase;
import com.valvirex.customer.MainActivity;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invite-friends tab, opened from the side menu of the home screen. */
public class ShareFragmentTest extends AppTestBase {

    /**
     * Every share channel is expected to carry this URL, built on the stub server's base URL.
     */
    private String inviteUrl() {
        return server.baseUrl() + "/weixin/share/1";
    }

    /**
     * Returns the home activity that now hosts the invite tab, after the side-menu click has
     * settled.
     */
    private Activity openInviteTab() throws Exception {
        logIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.share_gift).performClick();
        settle();
        return main;
    }

    @Test
    public void showsTheInviteStatsAndSharesToAWeChatChatAndToMoments() throws Exception {
        Activity main = openInviteTab();
        // Waiting on the reward text keeps the share clicks away from the not-loaded path that
        // sharingWaitsForTheInviteInfo covers.
        waitFor(() -> text(main, R.id.tv_share_reward).equals("$0.00"));
        assertEquals("好友注册得$5优惠券", text(main, R.id.tv_share_send_num));
        assertEquals("好友下单后你得$3优惠券", text(main, R.id.tv_share_receive_num));
        assertEquals("0人", text(main, R.id.tv_share_invite));
        assertEquals("0人", text(main, R.id.tv_share_complete));

        main.findViewById(R.id.tv_share_wechat).performClick();   // 微信好友
        // getLastReq gives the last request sent to WeChat: scene Session means a single chat, and
        // its web page object carries the invite URL.
        SendMessageToWX.Req chat = IWXAPI.getLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals(inviteUrl(), ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        // The description is the invite text, with the app name in it, ending in the invite URL.
        assertEquals("送你$5外卖优惠券，快来" + main.getString(R.string.app_name) + "下单吧：" + inviteUrl(),
                chat.message.description);

        // Settles before the second share so the first one's posted work has run.
        settle();
        main.findViewById(R.id.tv_share_wechat_friend).performClick();   // 朋友圈
        SendMessageToWX.Req moments = IWXAPI.getLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        // Moments show only the title, so the invite text goes there.
        assertEquals(chat.message.description, moments.message.title);
    }

    @Test
    public void smsGoesToThePickedContactWithTheInviteText() throws Exception {
        // DeviceContacts is registered under the contacts authority, so the app's contact queries
        // in this test reach it.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        Activity main = openInviteTab();
        waitFor(() -> text(main, R.id.tv_share_reward).equals("$0.00"));

        main.findViewById(R.id.tv_share_msg).performClick();
        // The SMS button must ask for a contact with ACTION_PICK on Contacts.CONTENT_URI.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // The contacts app hands back the contact the user tapped.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

        // From contact 7, DeviceContacts yields the mobile 0498765432, and the app opens an smsto:
        // view with the invite text as sms_body.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:0498765432", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith("下单吧：" + inviteUrl()));
    }

    @Test
    public void faceToFaceShowsTheInviteUrlAsAQrCode() throws Exception {
        Activity main = openInviteTab();
        waitFor(() -> text(main, R.id.tv_share_reward).equals("$0.00"));

        main.findViewById(R.id.tv_share_f2f).performClick();
        settle();
        // The dialog is found by its tag in the activity's fragment manager.
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("ShowCodeDialog");
        assertEquals("扫码注册即得$3优惠券",
                ((TextView) dialog.getDialog().findViewById(R.id.tv_invite_discount)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) dialog.getDialog().findViewById(R.id.iv_invite_code))
                .getDrawable()).getBitmap();
        // The pixels are copied into an int array because RGBLuminanceSource reads ARGB ints;
        // after binarizing, the decoded text must equal the invite URL.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(inviteUrl(), new QRCodeReader().decode(image).getText());

        // After cancel the dialog may be either gone or hidden, and both count as closed.
        dialog.getDialog().findViewById(R.id.bt_invite_cancel).performClick();
        settle();
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Test
    public void sharingWaitsForTheInviteInfo() throws Exception {
        logIn();
        server = StubServer.start();   // the server forgot the session: the invite info is refused
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.share_gift).performClick();
        settle();
        // The last WeChat request before any click; assertSame below proves that no new one was
        // sent.
        SendMessageToWX.Req before = IWXAPI.getLastReq();

        // Each of the WeChat, SMS and face-to-face buttons must show the failure toast, and the
        // reset per button makes each click show it itself.
        for (int id : new int[]{R.id.tv_share_wechat, R.id.tv_share_msg, R.id.tv_share_f2f}) {
            ShadowToast.reset();
            main.findViewById(id).performClick();
            settle();
            assertEquals("获取邀请信息失败", ShadowToast.getTextOfLatestToast());
        }
        assertSame(before, IWXAPI.getLastReq());
        // Neither a contact pick nor the QR dialog was started.
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
        assertEquals(null, main.getFragmentManager().findFragmentByTag("ShowCodeDialog"));
    }

    /** The device's contacts: contact 7 with one mobile number. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Returning true reports the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries under the Phone content URI return the numbers for contact args[0]: only
            // contact 7 gets a row, the mobile 0498765432, and any other contact gets an empty
            // cursor.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{
                        ContactsContract.CommonDataKinds.Phone.DATA, ContactsContract.CommonDataKinds.Phone.TYPE});
                if ("7".equals(args[0])) {
                    phones.addRow(new Object[]{"0498765432", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
                }
                return phones;
            }
            // Any other URI is read as one contact whose id is the URI's last segment and who has
            // a phone, so .../contacts/7 gives _id 7 with has_phone_number 1.
            MatrixCursor contact = new MatrixCursor(new String[]{"_id", "has_phone_number"});
            contact.addRow(new Object[]{uri.getLastPathSegment(), 1});
            return contact;
        }

        /**
         * The remaining overrides are required by ContentProvider and do nothing here: no type, no
         * insert, and nothing deleted or updated.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
