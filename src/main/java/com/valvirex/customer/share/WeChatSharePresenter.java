/*
 * Builds WeChat invite shares and SMS invites from a picked contact for a share screen, and hands
 * every result back to the ShareContract view instead of touching the UI itself. The view supplies
 * the Context used for strings, resources and the contacts ContentResolver, so it must return one
 * already when the presenter is constructed. The two WeChat share methods build the same webpage
 * message, with a PNG of the launcher icon as thumbnail and a time-based transaction id. They
 * differ only in scene and in whether the title or the description holds the formatted invite
 * text. Invite info is fetched over the network and passed on only when the response code is 0.
 */
package com.valvirex.customer.share;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

import com.sydsc.customer.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.valvirex.customer.net.ApiRequests;
import com.valvirex.customer.net.ProgressSubscriber;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.ApiResponse;

import java.io.ByteArrayOutputStream;

public class WeChatSharePresenter implements ShareContract.SharePresenter {
    private ShareContract.ShareView view;
    /**
     * Taken once from the view's Context at construction and used to decode the thumbnail icon on
     * each share.
     */
    Resources resources;

    public WeChatSharePresenter(ShareContract.ShareView view) {
        this.view = view;
        resources = view.getContext().getResources();
    }

    /**
     * Appends the current millisecond clock to the prefix, so "webpage" becomes "webpage" followed
     * by those digits, and a null prefix yields the digits alone. Two calls in the same
     * millisecond produce the same id.
     */
    private String makeTransactionId(String prefix) {
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect, and the whole encoded image
     * is returned.
     */
    private byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public void loadInviteInfo() {
        // Only a response whose code is 0 reaches showInviteInfo. Other codes and errors leave the
        // view as it was.
        ApiRequests.getInstance().getInviteInfo(new ProgressSubscriber<ApiResponse>(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    view.showInviteInfo(apiResponse);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        }, view.getContext(), true));
    }

    @Override
    public void loadContactPhone(Cursor contactCursor) {
        // Expects contactCursor to be already positioned on a contact row, since it reads
        // has_phone_number and _id from the current row.
        String phoneNum = "";
        if (contactCursor.getInt(contactCursor.getColumnIndex("has_phone_number")) > 0) {
            String contactId = contactCursor.getString(contactCursor.getColumnIndex("_id"));
            //得到手机号码
            Cursor phoneCursor = view.getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    "contact_id" + "=?", new String[]{contactId}, null);
            // Every phone row of the contact overwrites phoneNum, so a contact with two numbers
            // sends the second row's number.
            if (phoneCursor.moveToFirst()) {
                while (!phoneCursor.isAfterLast()) {
                    int phoneNumIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
                    int phoneType = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    phoneNum = phoneCursor.getString(phoneNumIndex);
                    phoneCursor.moveToNext();
                }
                if (!phoneCursor.isClosed()) {
                    phoneCursor.close();
                }
            }
        }
        // Reached in every case, with "" when the contact has no phone number.
        view.sendInviteSms(phoneNum);
    }

    @Override
    public void shareToTimeline(String discount, String inviteUrl) {
        // For the timeline the invite URL is both the page link and the tail of the title, and the
        // app name goes into the description.
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = inviteUrl;
        final WXMediaMessage message = new WXMediaMessage(webPage);
        message.description = view.getContext().getString(R.string.app_name);
        String title = view.getContext().getString(R.string.invite_msg);
        // invite_msg is a format string that takes the discount and then the app name. The URL
        // is appended after formatting, so a '%' in it is never read as a format specifier.
        title = String.format(title, discount, view.getContext().getString(R.string.app_name)) + inviteUrl;
        message.title = title;
        // The icon is decoded and PNG-encoded again on every share to fill thumbData.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher);
        byte[] bitmapBytes = bitmapToPngBytes(bitmap);
        message.thumbData = bitmapBytes;
        final SendMessageToWX.Req wxShareRequest = new SendMessageToWX.Req();
        wxShareRequest.transaction = makeTransactionId("webpage");
        wxShareRequest.message = message;
        // The timeline scene posts to the WeChat Moments feed rather than to a single chat.
        wxShareRequest.scene = SendMessageToWX.Req.WXSceneTimeline;
        view.sendWeChatRequest(wxShareRequest);
    }

    @Override
    public void shareToSession(String discount, String inviteUrl) {
        // Same message as shareToTimeline with title and description swapped: the app name is the
        // title, and the formatted invite text plus URL is the description.
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = inviteUrl;
        final WXMediaMessage message = new WXMediaMessage(webPage);

        String title = view.getContext().getString(R.string.app_name);
        message.title = title;
        String description = view.getContext().getString(R.string.invite_msg);
        description = String.format(description, discount, view.getContext().getString(R.string.app_name)) + inviteUrl;
        message.description = description;

        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher);
        byte[] bitmapBytes = bitmapToPngBytes(bitmap);
        message.thumbData = bitmapBytes;
        final SendMessageToWX.Req wxShareRequest = new SendMessageToWX.Req();
        wxShareRequest.transaction = makeTransactionId("webpage");
        wxShareRequest.message = message;
        // The session scene sends to one chat chosen inside WeChat.
        wxShareRequest.scene = SendMessageToWX.Req.WXSceneSession;
        view.sendWeChatRequest(wxShareRequest);
    }

    @Override
    public void shareInvite(String discount, String inviteUrl) {
        view.showInviteCode(discount, inviteUrl);
    }
}
