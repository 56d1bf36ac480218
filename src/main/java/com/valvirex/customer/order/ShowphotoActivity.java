package com.valvirex.customer.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.ImageLoader;
import com.valvirex.customer.util.AppConstants;
import com.valvirex.customer.util.Logger;

/**
 * Shows one image whose path is the "pay_url" extra, appended to AppConstants.photoStaticUrl.
 */
public class ShowphotoActivity extends AppBaseActivity {

    @Bind(R.id.viewimage)
    ImageView viewimage;

    String payUrl;

    /**
     * Passes the path under "pay_url", the key initView reads.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ShowphotoActivity.class);
        intent.putExtra("pay_url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_showphoto;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Depends on payUrl having already been read in initView.
     */
    @Override
    protected void loadData() {
        ImageLoader.load(this, AppConstants.photoStaticUrl + payUrl, R.mipmap.photo_holder, R.mipmap.photo_holder, viewimage, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        if (getIntent() != null) {
            payUrl = getIntent().getStringExtra("pay_url");
        }
        Logger.getInstance().log(payUrl);
    }
}
