/*
 * View/presenter pair for sharing an invite: the view supplies a Context and sends a
 * SendMessageToWX.Req, and the presenter's share takes the invite type.
 */
package com.valvirex.customer.order.presenter;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * 邀请好友：分享到微信好友或朋友圈
 */
public interface ShareContract {

    interface ShareView {
        Context getContext();

        void sendRequest(SendMessageToWX.Req req);
    }

    interface SharePresenter {
        /**
         * 0 好友，1 朋友圈
         */
        void share(int inviteType);
    }
}
