/*
 * Opens a courier-tracking screen for one order. start puts the order under item_order, initData
 * reads it back, and initView embeds a DeliveryMapFragment for that order id with this activity as
 * its callback. The fragment reports the courier through onSuccess, which fills the avatar and
 * name and wires the phone icon, or reports a failure through onError. initView reads order, so
 * initData must run before it.
 */
package com.valvirex.customer.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.location.DeliveryMapFragment;
import com.valvirex.customer.net.ImageLoader;
import com.valvirex.customer.net.entity.location.Couriers;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.util.AppConstants;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.view.RoundAngleImageView;

/**
 * Shows the courier's position on a map for one order, along with the avatar, name and a dial
 * button. DeliveryMapFragment calls onSuccess and onError.
 */
public class CourPositionActivity extends AppBaseActivity implements DeliveryMapFragment.DeliveryMapCallback {

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.image_courheader)
    RoundAngleImageView imageCourheader;
    @Bind(R.id.tv_courname)
    TextView tvCourname;
    private DeliveryMapFragment mapFragment;

    private boolean firstLoad = true;

    Datum order;

    public static void start(Context context, Datum datum) {
        Intent intent = new Intent(context, CourPositionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item_order",datum);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_courposition;
    }

    protected void initPresenter() {

    }

    @Override
    public void onSuccess(Couriers mCourier) {
        // Only the first courier is used, and an empty list throws IndexOutOfBoundsException.
        // ImageLoader is given avatar_default as its default drawable.
        Logger.getInstance().info("head_icon:" + AppConstants.photoStaticUrl + mCourier.getCouriers().get(0).getHead_icon());
        ImageLoader.load(this, mCourier.getCouriers().get(0).getHead_icon(), R.drawable.avatar_default, imageCourheader, null);
        tvCourname.setText(mCourier.getCouriers().get(0).getDisplay_name());
        // Each onSuccess replaces this listener. ACTION_DIAL only fills the number into the dialer
        // and needs no call permission.
        findViewById(R.id.iv_phone).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + mCourier.getCouriers().get(0).getPhone_number());
            intent.setData(data);
            startActivity(intent);
        });

    }

    @Override
    public void onError(Throwable e) {
        Logger.getInstance().error(e);
        // Logs the error first, then leaves user-facing handling to the base class.
        handleError(e);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        initPresenter();
        // Without an intent, order stays null and initView's order.getId() throws
        // NullPointerException.
        if (getIntent() != null)
            order = getIntent().getParcelableExtra("item_order");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mapFragment = DeliveryMapFragment.newInstance(order.getId());
        mapFragment.setCallback(this);
        transaction.add(R.id.container, mapFragment);
        transaction.commit();
        // The status-bar padding is only applied from KITKAT up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 沉浸式状态栏下为内容留出状态栏高度
            contentView.findViewById(R.id.content).setPadding(0, getStatusBarHeight(), 0, 0);
        }

        toolbarLeftText.setVisibility(View.VISIBLE);
        // Shows the back arrow as the left drawable of the toolbar's left text.
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        toolbarTitle.setText(getResources().getText(R.string.cour_position));
    }
}
