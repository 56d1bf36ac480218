/*
 * Confirms a finished payment. initView reads the PaymentResult that startPaySuccess stored under
 * "payment_success" and shows its pay type in a formatted line. A different tip replaces the
 * default for the cash-on-delivery type, and the uploaded picture is previewed when a URI is
 * present. Leaving the screen returns the user to MainActivity.
 */
package com.valvirex.customer.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.entity.PaymentResult;
import com.valvirex.customer.util.BitmapUtil;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.StringUtil;

public class PaySuccessActivity extends AppBaseActivity {

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.tv_paystyle)
    TextView tvPaystyle;
    @Bind(R.id.tv_successtip)
    TextView tvSuccesstip;
    @Bind(R.id.image_upload)
    ImageView imageUpload;
    /**
     * Read from the intent in initView, and every use after that assumes the extra was present.
     */
    PaymentResult paymentResult;

    public static void startPaySuccess(Context context, PaymentResult item) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("payment_success", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paysuccess;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // leave room for the translucent status bar
            contentView.findViewById(R.id.content).setPadding(0, getStatusBarHeight(), 0, 0);
        }
        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        toolbarTitle.setText(getText(R.string.pay_success_title));

        if (getIntent() != null) {
            paymentResult = getIntent().getParcelableExtra("payment_success");
        }
        // The pay_style text is used as a format whose placeholder takes the pay type, which is
        // the toolbar title text that OrderPayActivity stored.
        tvPaystyle.setText(String.format(getResources().getString(R.string.pay_style), paymentResult.getPayType()));
        // Only a pay type containing the cash-on-delivery text changes the tip. Any other type
        // keeps the text the layout already has.
        if (paymentResult.getPayType().contains("货到付款")) {
            tvSuccesstip.setText((getText(R.string.pay_success_1)));
        }
        // Skipped when the URI is empty, as when OrderPayActivity found no picture stored.
        if (!StringUtil.isEmpty(paymentResult.getUri())) {
            Bitmap bitmap = BitmapUtil.decodeUri(paymentResult.getUri());
            imageUpload.setImageBitmap(bitmap);
        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {


    }

    @Override
    protected void initListener() {

    }


    /**
     * However this screen closes, back included, it stores "true" under "load_list" and brings
     * MainActivity to the top, clearing the activities above it. A configuration change, which
     * only recreates the screen, does neither.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isChangingConfigurations()) {
            return;
        }
        // The value is stored as the string "true", not as a boolean, so readers of "load_list"
        // must compare text.
        PrefsUtil.putString(this, "load_list", "true");
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes every activity above an existing MainActivity in the task, so the
        // order screens opened before this one are removed from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
