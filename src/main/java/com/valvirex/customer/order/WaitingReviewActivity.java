/*
 * Collects a written review and four star ratings for one order and posts them together with a
 * CSRF token. start puts the order into the intent as a parcel, and initView reads it back to show
 * the shop name. The right toolbar text calls clickEvent, which checks the text length before
 * submitReview runs. submitReview chains a token request into the review post. On success it sets
 * result code 10, closes the screen and stores "true" under load_list.
 */
package com.valvirex.customer.order;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.entity.order.CsrfResponse;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.ToastUtil;

import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WaitingReviewActivity extends AppBaseActivity {
    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    @Bind(R.id.toolbar_right_text)
    TextView toolbarRightText;

    @Bind(R.id.text_shopname)
    TextView textShopname;

    @Bind(R.id.review_teast)
    RatingBar reviewTeast;

    @Bind(R.id.review_attitude)
    RatingBar reviewAttitude;

    @Bind(R.id.review_speed)
    RatingBar reviewSpeed;

    @Bind(R.id.review_courattitude)
    RatingBar reviewCourattitude;

    @Bind(R.id.review)
    EditText review;

    /**
     * Read from the "item_order" extra; it supplies the shop name, order id and shop id.
     */
    Datum orderItem;

    /**
     * A field, so each submission rewrites the same keys, including csrf_token.
     */
    Map<String, Object> params = new HashMap<String, Object>();

    /**
     * The order is passed as a Parcelable under "item_order", which initView reads back.
     */
    public static void start(Context context, Datum dataItem) {
        Intent intent = new Intent(context, WaitingReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item_order", dataItem);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_waitingreview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // From Lollipop on, the content is padded by the status bar height so it starts below the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View contentLayout = contentView.findViewById(R.id.content);
            contentLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        toolbarTitle.setText(getResources().getText(R.string.waiting_review));

        toolbarRightText.setVisibility(View.VISIBLE);
        toolbarRightText.setText(getResources().getText(R.string.submit));

        if (getIntent() != null) {
            orderItem = getIntent().getParcelableExtra("item_order");
        }
        textShopname.setText(orderItem.getShopName());

    }

    @OnClick(R.id.toolbar_right_text)
    void clickEvent() {
        // Only the length check uses trimmed text. For example, "  great food  " trims to 10
        // characters and is rejected, while the untrimmed text is what gets sent.
        if (review.getText().toString().trim().length() < 15) {
            ToastUtil.show(this, getResources().getText(R.string.report_tip).toString(), 3);
        } else {
            submitReview();
        }

    }

    public void submitReview() {
        params.put("user_review", review.getText().toString());
        // Casting to int drops half stars, so a rating of 3.5 is sent as 3.
        params.put("taste", (int) reviewTeast.getRating());
        params.put("service_attitude", (int) reviewAttitude.getRating());
        params.put("delivery_speed", (int) reviewSpeed.getRating());
        params.put("delivery_man_attitude", (int) reviewCourattitude.getRating());
        // The user id and phone number come from stored preferences, not from the order.
        params.put("user_id", PrefsUtil.getString(this, "user_id"));
        params.put("order_id", orderItem.getId());
        params.put("shop_id", orderItem.getShopId());
        params.put("phone_number", PrefsUtil.getString(this, "phone_number"));

        // Fetch a CSRF token first, then post the review together with it
        ApiClient.getInstance().getApiService().getCsrf().subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Runs on the thread that calls subscribe, here the main thread, because
                // subscribeOn sits before doOnSubscribe in the chain.
                showDialog();
            }
        }).flatMap(new Func1<CsrfResponse, Observable<Result>>() {

            @Override
            public Observable<Result> call(CsrfResponse csrfResponse) {
                // Only code 0 leads to the post. Any other code becomes an error with the server's
                // message, which onError just logs after closing the dialog.
                if (csrfResponse.getCode() == 0) {
                    params.put("csrf_token", csrfResponse.getCsrf());
                    // The token is added to params just before the post, so the request always
                    // carries the newest token.
                    return ApiClient.getInstance().getApiService().postReview(params);
                } else {
                    return Observable.error(new Exception(csrfResponse.getMessage()));
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result>() {

            @Override
            public void onCompleted() {
                dismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                Logger.getInstance().error(e);
            }

            @Override
            public void onNext(Result result) {
                // A nonzero code shows the server's message and keeps the screen open; params stay
                // filled for another attempt.
                if (result.getCode() == 0) {
                    setResult(10);
                    finish();
                    // The toast is shown after finish; Android still displays it once the screen
                    // has closed.
                    ToastUtil.show(WaitingReviewActivity.this, getResources().getText(
                            R.string.review_success).toString(), 1);
                    PrefsUtil.putString(WaitingReviewActivity.this, "load_list", "true");
                } else {
                    ToastUtil.show(WaitingReviewActivity.this, result.getMessage(), 2);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
