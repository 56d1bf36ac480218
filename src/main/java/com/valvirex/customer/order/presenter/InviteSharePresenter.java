/*
 * Fetches the user's invite info and shares its invite link through the messaging SDK, either to a
 * chat session or to the timeline. share() picks the target from inviteType: 0 sends to a session,
 * and any other value sends to the timeline. Both share methods build the same webpage message
 * with the app icon as thumbnail and hand the request to the view to send. They differ in which
 * text field holds the formatted invite message.
 */
package com.valvirex.customer.order.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sydsc.customer.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.valvirex.customer.net.ApiRequests;
import com.valvirex.customer.net.ProgressSubscriber;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.ApiResponse;
import com.valvirex.customer.util.ToastUtil;

import java.io.ByteArrayOutputStream;

public class InviteSharePresenter implements ShareContract.SharePresenter {
	private ShareContract.ShareView view;
	private Context context;

	/**
	 * Taken from the view's context, not the context argument, and used only to decode the
	 * launcher icon.
	 */
	Resources resources;

	public InviteSharePresenter(ShareContract.ShareView view, Context context) {
		this.view = view;
		this.context = context;

		resources = view.getContext().getResources();
	}

	private String buildTransaction(final String type) {
		// Adds the current millisecond time to the type, for example "webpage" followed by the
		// millis, so each share request gets its own transaction id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private byte[] bitmapToBytes(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is encoded as lossless PNG, and the whole byte array becomes the thumbnail
		// data.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	@Override
	public void share(final int inviteType) {
		ApiRequests.getInstance().getInviteInfo(new ProgressSubscriber<ApiResponse>(new ResultCallback<ApiResponse>() {
			@Override
			public void onSuccess(ApiResponse apiResponse) {
				// Only code 0 carries usable invite info; any other code shows a plain "error"
				// toast and nothing is shared.
				if (apiResponse.getCode() == 0) {//获取邀请码成功

					if (inviteType == 0) {
						shareToSession(apiResponse.getInvite_info().getInvitee_coupon_discount(), apiResponse.getInvite_info().getInvite_url());
					} else {
						shareToTimeline(apiResponse.getInvite_info().getInvitee_coupon_discount(), apiResponse.getInvite_info().getInvite_url());
					}
				} else {
					ToastUtil.show(context, "error", 0);
				}
			}

			@Override
			public void onError(Throwable e) {
				ToastUtil.show(context, e.toString(), 0);
			}
		}, view.getContext(), true));
	}

	public void shareToTimeline(String money, String url) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.description = view.getContext().getString(R.string.app_name);
		// For the timeline, the invite text (discount amount, app name, then the URL) goes in the
		// title, and the app name goes in the description.
		msg.title = String.format(view.getContext().getString(R.string.invite_msg), money, view.getContext().getString(R.string.app_name)) + url;
		msg.thumbData = bitmapToBytes(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher));

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		view.sendRequest(req);
	}

	public void shareToSession(String money, String url) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = view.getContext().getString(R.string.app_name);
		// For a chat session the layout is reversed: the app name is the title and the invite text
		// with URL is the description.
		msg.description = String.format(view.getContext().getString(R.string.invite_msg), money, view.getContext().getString(R.string.app_name)) + url;
		msg.thumbData = bitmapToBytes(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher));

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		view.sendRequest(req);
	}

}
