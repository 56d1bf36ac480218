/*
 * Contract for the invite-friends screen. The presenter loads invite info, reads a phone number
 * from a picked contact cursor and builds WeChat share requests. The view sends those requests and
 * SMS invites, and shows the invite code.
 */
package com.valvirex.customer.share;

import android.content.Context;
import android.database.Cursor;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.valvirex.customer.net.entity.ApiResponse;

/**
 * 邀请有礼页面
 */
public interface ShareContract {

    interface ShareView {
        Context getContext();

        void showInviteInfo(ApiResponse response);

        void sendWeChatRequest(SendMessageToWX.Req req);

        void sendInviteSms(String phone);

        void showInviteCode(String discountNum, String codeUrl);
    }

    interface SharePresenter {
        void loadInviteInfo();

        void loadContactPhone(Cursor contactCursor);

        /**
         * Session and timeline are the two WeChat share targets; both take the amount to show and
         * the link to share.
         */
        void shareToSession(String money, String url);

        void shareToTimeline(String money, String url);

        void shareInvite(String money, String url);
    }
}
