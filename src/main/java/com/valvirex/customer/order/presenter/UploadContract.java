/*
 * Contract between the screen that uploads an order's share screenshot and its presenter, which
 * loads a tip and sends the photo.
 */
package com.valvirex.customer.order.presenter;

/**
 * 上传微信分享截图
 */
public interface UploadContract {

    interface View {
        void showPrompt(String prompt, String content);

        void setPromptTitle(String title);

        void onUploadSuccess(String message);
    }

    interface Presenter {
        void loadTip(int orderId);

        void upload(String photoName, int orderId);
    }
}
