/*
 * Lets a customer pick a photo for an order, upload it to the ordering-upload S3 bucket and then
 * submit it through the presenter, while showing a text that can be copied for WeChat. initData
 * reads orderId and imageName from the intent and creates the presenter and transfer utility.
 * onStart asks the presenter for the tip and shows any image already stored under imageName.
 * pickPhoto names the photo and opens the picker, and its result sets imagePath. Submit uploads
 * that file under photoName, and UploadTransferListener calls presenter.upload once the transfer
 * completes. showPrompt, setPromptTitle and onUploadSuccess are this screen's UploadContract view
 * callbacks.
 */
package com.valvirex.customer.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sydsc.customer.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvirex.customer.base.BaseActivity;
import com.valvirex.customer.net.ImageLoader;
import com.valvirex.customer.order.presenter.OrderInfoPresenter;
import com.valvirex.customer.order.presenter.UploadContract;
import com.valvirex.customer.startup.PermissionHelper;
import com.valvirex.customer.user.PhotoManagerActivity;
import com.valvirex.customer.util.DateUtil;
import com.valvirex.customer.util.FileUtil;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.ToastUtil;
import com.valvirex.customer.util.TransferUtils;

import java.io.File;
import java.util.Date;

public class UploadWechatActivity extends BaseActivity implements UploadContract.View {

    /**
     * Created in initData and used by loadOrderImage and by the transfer listener after a
     * completed upload.
     */
    UploadContract.Presenter presenter;

    @Bind(R.id.iv_upload_wechat_img)
    ImageView mImage;

    @Bind(R.id.bt_upload_wechat_submit)
    Button updateUploadImg;

    @Bind(R.id.tv_upload_wechat_prompt)
    TextView mPromot;

    @Bind(R.id.tv_upload_wechat_prompt_text)
    TextView mPromotText;

    @Bind(R.id.bt_upload_wechat_text)
    Button mUploadWechatText;

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * Stays 0 when the intent has no "orderId"; it goes into photoName and is passed to loadTip
     * and upload.
     */
    int orderId = 0;
    /**
     * Empty until showPrompt runs; it is handed to the copy screen as the "copyText" extra.
     */
    String shareText = "";
    /**
     * Name of an image already stored for this order; when null or empty, loadOrderImage shows no
     * image.
     */
    private String imageName;

    private TransferUtility transferUtility;
    /**
     * Holds the current upload; set by uploadImage and cleared by onUploadFailed.
     */
    private TransferObserver transferObserver;
    private IWXAPI wxApi;

    @OnClick({R.id.rl_upload_layout, R.id.bt_upload_wechat_submit, R.id.toolbar_left_text,
            R.id.bt_upload_wechat_text})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.rl_upload_layout:
                pickPhoto();
                break;
            case R.id.bt_upload_wechat_submit:
                // imagePath stays null until the picker returns a photo, so submitting first only
                // shows the toast in uploadImage.
                uploadImage(imagePath);
                break;
            case R.id.toolbar_left_text:
                finish();
                break;
            case R.id.bt_upload_wechat_text:
                // When WeChat is missing or too old for the API, a toast is shown instead of
                // the share / copy panel.
                if (checkWechatAvailable())
                    startActivity(new Intent(this, CopyShareActivity.class).putExtra("copyText", shareText));
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_wechat;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new OrderInfoPresenter(this, this);
        transferUtility = TransferUtils.getInstance(this);
        orderId = getIntent().getIntExtra("orderId", 0);
        imageName = getIntent().getStringExtra("imageName");
    }

    /**
     * Stores the file under photoName as both the local file and the S3 key, starts the transfer
     * and shows the dialog. The listener later closes the dialog on completion or error. If
     * prepareUploadFile returns null, nothing happens and no message is shown.
     */
    public void uploadImage(String imagePath) {
        if (imagePath == null || imagePath.isEmpty()) {
            Toast.makeText(this, "Could not find the filepath of the selected file",
                    Toast.LENGTH_LONG).show();
            return;
        }
        File file = FileUtil.prepareUploadFile(imagePath, photoName, getContext());
        if (file != null) {
            // The key is photoName, the same name onStateChanged later passes to the presenter, so
            // the submitted name matches the stored object.
            transferObserver = transferUtility.upload("ordering-upload", photoName, file);
            transferObserver.setTransferListener(new UploadTransferListener());
            showDialog();
        }
    }

    public void shareTextToWechat(String content, Context context) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = content;

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = textObject;
        mediaMessage.description = content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = mediaMessage;
        // Targets the WeChat timeline (Moments) scene instead of a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // This covers a call made before loadData has created the API. This path does not
        // call registerApp.
        if (null == wxApi) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        }
        wxApi.sendReq(req);
    }

    @Override
    public void showPrompt(String prompt, String content) {
        // shareText is set to the same content shown on screen, so the copy screen gets exactly
        // that text. The share button only becomes visible once there is content.
        mPromot.setText(prompt);
        mPromotText.setText(content);
        shareText = content;
        mUploadWechatText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        // checkWechatAvailable queries this instance.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbarLeftText.setVisibility(View.VISIBLE);
        // The back arrow sits on the left text, which OnClick maps to finish.
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        toolbarTitle.setText(getResources().getText(R.string.string_upload_share_title));

    }

    public void loadImage(String path) {

        // The same placeholder is used while loading and on error. Both listener callbacks return
        // false, so Glide still sets the result or error drawable itself.
        ImageLoader.load(this, path, R.mipmap.photo_holder, R.mipmap.photo_holder, mImage,
                new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target,
                                               boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model,
                                                   Target target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        return false;
                    }
                });
    }

    public Context getContext() {
        return this;
    }

    public void pickPhoto() {
        PermissionHelper.requestPermissions(this, null, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                // A fresh name is built on every grant. For example, orderId 42 gives "c_" + the
                // current yyyyMMddHHmmss timestamp + "_42.png".
                photoName =
                        "c_" + DateUtil.formatDate(new Date(), "yyyyMMddHHmmss") + "_" + orderId +
                                ".png";
                Intent i = new Intent(UploadWechatActivity.this, PhotoManagerActivity.class);
                i.putExtra("isResult", true);
                i.putExtra("open_camare", false);
                i.putExtra("image_name", photoName);
                // Request code 101 is the one onActivityResult checks before reading the picked
                // path.
                startActivityForResult(i, 101);
            }

            @Override
            public void onDenied(String[] permissions) {
                ToastUtil.show(UploadWechatActivity.this,
                        getString(R.string.error_permission_camera), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void setPromptTitle(String title) {
        mPromot.setText(title);
    }

    public void onUploadFailed() {
        dismissDialog();
        // The observer is cleared so that onDestroy skips it afterwards.
        transferObserver.cleanTransferListener();
        transferObserver = null;
        ToastUtil.show(getContext(), getString(R.string.error_upload), Toast.LENGTH_SHORT);
    }

    @Override
    public void onUploadSuccess(String imageName) {
        // Opens the success screen with the image name and finishes this screen, so going back
        // does not return here.
        Intent intent = new Intent();
        intent.putExtra("success", imageName);
        intent.setClass(this, UploadSuccessActivity.class);
        startActivity(intent);
        finish();
    }

    public void loadOrderImage() {
        // Runs on every onStart, so the tip also reloads when returning from the picker.
        presenter.loadTip(orderId);
        if (imageName != null && !imageName.equals("")) {
            // For imageName "a.png" this gives the endpoint followed by "/ordering-upload/a.png",
            // the same bucket that uploads go to.
            String imageUrl =
                    TransferUtils.getEndpoint() + "/ordering-upload/" + imageName;
            loadImage(imageUrl);
        }
    }

    private class UploadTransferListener implements TransferListener {
        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            Logger.getInstance().debug(
                    String.format("onProgressChanged: " + "%d, total: %d, current: %d", id, bytesTotal, bytesCurrent));
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            Logger.getInstance().debug("onStateChanged: " + id + ", " + state);
            // Comparing ordinals is the same as comparing the enum constants. Only COMPLETED
            // submits the photo; any other state is just logged.
            if (state.ordinal() == TransferState.COMPLETED.ordinal()) {
                presenter.upload(photoName, orderId);
                dismissDialog();
            }
        }

        @Override
        public void onError(int id, Exception ex) {
            Logger.getInstance().error("Error during upload: " + id, ex);
            // Closes the dialog, detaches this listener and shows the upload error.
            onUploadFailed();
        }
    }

    public void showSelectedImage() {
        // Shows the local file directly instead of through ImageLoader.
        mImage.setImageURI(Uri.fromFile(new File(imagePath)));
    }

    public boolean checkWechatAvailable() {
        boolean res = true;
        // The installed check comes first, so an absent app gets the first tip and the API-support
        // check is skipped.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(this, getString(R.string.share_tips_one), 2);
            res = false;
        } else if (!wxApi.isWXAppSupportAPI()) {
            ToastUtil.show(this, getString(R.string.share_tips_two), 2);
            res = false;
        }
        return res;
    }


    private String imagePath;
    /**
     * Set in pickPhoto and read by uploadImage and by the listener when the upload completes.
     */
    String photoName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo picker answers with result code 10 and the chosen file's path
        if (requestCode == 101 && resultCode == 10) {
            imagePath = data.getStringExtra("PHOTO_MANAGER_URL");
            showSelectedImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kept while the screen is away, so an upload that ends meanwhile is still submitted. The
        // observer is null before any upload and after a failure.
        if (transferObserver != null) {
            transferObserver.cleanTransferListener();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the tip and the stored image each time the screen becomes visible.
        loadOrderImage();
    }
}
