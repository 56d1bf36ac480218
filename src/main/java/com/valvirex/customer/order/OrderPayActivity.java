/*
 * Collects proof of an offline payment for an order and submits it. startOrderPay passes a
 * PaymentResult.Datum under "item_payment", and initView reads it and picks a layout from
 * getOfflineNeedsPic and the method name. The picture travels through the preference key
 * "pay_img_uri". onResume reads it for the preview and submitPayment reads it for the upload,
 * while the upload button only opens PhotoManagerActivity. A reply with code 0 opens
 * PaySuccessActivity, carrying the payment type and the image URI.
 */
package com.valvirex.customer.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.entity.PaymentResult;
import com.valvirex.customer.user.LoginActivity;
import com.valvirex.customer.user.PhotoManagerActivity;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.ToastUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class OrderPayActivity extends AppBaseActivity {

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.tv_orderdesc)
    TextView tvOrderdesc;
    @Bind(R.id.tv_payinfo)
    TextView tvPayinfo;
    @Bind(R.id.tv_payinfo2)
    TextView tvPayinfo2;
    @Bind(R.id.tv_payinfo3)
    TextView tvPayinfo3;
    @Bind(R.id.btn_uploadpic)
    Button btnUploadpic;
    @Bind(R.id.image_upload)
    ImageView imageUpload;
    @Bind(R.id.btn_sure)
    Button btnSure;
    /**
     * Filled in initView from the intent. submitPayment later reads the order id and the method id
     * from it.
     */
    PaymentResult.Datum paymentDatum;

    public static void startOrderPay(Context context, PaymentResult.Datum item) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item_payment", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderpay;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Cleared on each creation so that a picture URI stored before this screen opened is
        // neither previewed nor uploaded.
        PrefsUtil.remove(this, "pay_img_uri");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // leave room for the translucent status bar
            contentView.findViewById(R.id.content).setPadding(0, getStatusBarHeight(), 0, 0);
        }
        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        if (getIntent() != null) {
            paymentDatum = getIntent().getParcelableExtra("item_payment");
        }

        // A value of 0 means no picture is needed: the upload controls are hidden and the whole
        // description is shown as one text. Any other value shows the split account lines instead.
        if (paymentDatum.getOfflineNeedsPic() == 0) {
            toolbarTitle.setText(getResources().getText(R.string.payment_style1));
            imageUpload.setVisibility(View.GONE);
            btnUploadpic.setVisibility(View.GONE);
            tvOrderdesc.setText(paymentDatum.getOfflineDesc());
        } else {
            tvPayinfo.setVisibility(View.VISIBLE);
            tvPayinfo2.setVisibility(View.VISIBLE);
            tvPayinfo3.setVisibility(View.VISIBLE);
            // Each newline-separated line is one account detail. For example, "a\n b \nc" splits
            // into "a", " b " and "c", which trim to "a", "b" and "c".
            String[] str = paymentDatum.getOfflineDesc().split("\n");
            toolbarTitle.setText(paymentDatum.getName());
            // A name containing the bank-card text gets the bank tip and three lines. Any other
            // name gets the other tip and two lines, and the third view is hidden again.
            if (paymentDatum.getName().contains("银行卡")) {
                tvOrderdesc.setText(getResources().getText(R.string.bank_tips));
                tvPayinfo.setText(str[0].trim());
                tvPayinfo2.setText(str[1].trim());
                tvPayinfo3.setText(str[2].trim());
            } else {
                tvOrderdesc.setText(getResources().getText(R.string.paybao_tips));
                tvPayinfo.setText(str[0].trim());
                tvPayinfo2.setText(str[1].trim());
                tvPayinfo3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.btn_sure, R.id.btn_uploadpic})
    void clickEvent(View view) {
        // Both buttons share this handler, so the view id picks the action.
        switch (view.getId()) {
            case R.id.btn_sure:
                submitPayment();
                break;
            case R.id.btn_uploadpic:
                Intent intent = new Intent(this, PhotoManagerActivity.class);
                // No result is awaited. onResume re-reads "pay_img_uri" when this screen comes
                // back to the front.
                intent.putExtra("pay_photo", true);
                startActivity(intent);
                break;
        }

    }

    /**
     * Builds the request parts from the stored image URI and the stored phone number, then posts
     * them with the order and method ids from paymentDatum. The work runs on the IO scheduler and
     * the callbacks on the main thread. A progress dialog opens on subscribe and closes on
     * completion or error.
     */
    public void submitPayment() {
        final String imageUri = PrefsUtil.getString(this, "pay_img_uri");
        String pNo = PrefsUtil.getString(this, "phone_number");
        // Stays null when no picture URI is stored, and the service call is then given a null
        // image body.
        RequestBody body = null;
        if (imageUri != null) {
            Uri uri = Uri.parse(imageUri);
            body = RequestBody.create(MediaType.parse("image/png"), new File(uri.getPath()));
        }
        // The phone number from preferences goes out as the plain-text description part.
        RequestBody description =
                RequestBody.create(MediaType.parse("text/plain"), pNo);

        ApiClient.getInstance().getApiService().uploadOfflinePayment(paymentDatum.getOrderId(), paymentDatum.getId(), description, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showDialog();
                    }
                })
                .subscribe(new Subscriber() {
                    // Called only from onNext below, once for each reply.
                    public void handleResult(PaymentResult paymentResult) {
                        // Code 0 means success. The toolbar title, which holds the payment style
                        // text or the method name set in initView, becomes the pay type shown on
                        // the next screen.
                        if (paymentResult.getCode() == 0) {
                            paymentResult.setPayType(toolbarTitle.getText().toString());
                            paymentResult.setUri(imageUri);
                            PaySuccessActivity.startPaySuccess(OrderPayActivity.this, paymentResult);
                        } else if (paymentResult.getCode() == 10000 || paymentResult.getCode() == 10001) {
                            // session expired: log out and ask for a new login
                            ToastUtil.show(OrderPayActivity.this, getString(R.string.login_invilide), 4);
                            PrefsUtil.clearLoginInfo(OrderPayActivity.this);
                            Intent intent = new Intent(OrderPayActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            // Any other code shows the server's own message.
                            ToastUtil.show(OrderPayActivity.this, paymentResult.getMessage(), 2);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialog();
                    }

                    // An error closes the dialog and shows what went wrong.
                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        handleError(e);
                    }

                    @Override
                    public void onNext(Object value) {
                        // The Subscriber is raw and receives Object, so the service must emit
                        // PaymentResult values for this cast to hold.
                        handleResult((PaymentResult) value);
                    }
                });
    }

    /**
     * Turns a URI string into a Bitmap. It returns null when the file can't be opened or its data
     * can't be decoded.
     */
    public static Bitmap loadBitmapFromUri(String uri) {
        Bitmap bitmap = null;
        try {
            // strip the "file://" scheme
            String path = uri.substring(7);
            // Try-with-resources closes the stream even if decoding throws.
            try (FileInputStream in = new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the front, for example back from
        // PhotoManagerActivity, so a newly stored URI updates the preview.
        String imageUri = PrefsUtil.getString(this, "pay_img_uri");
        if (imageUri != null) {
            Logger.getInstance().log("uri:" + imageUri);
            Bitmap bitmap = loadBitmapFromUri(imageUri);
            imageUpload.setImageBitmap(bitmap);
        }
    }
}
