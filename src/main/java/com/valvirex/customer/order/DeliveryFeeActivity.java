/*
 * Displays the breakdown of one delivery fee: total, distance, starting fee, per-km fee, included
 * distance and, when a surcharge rate is above zero, the rate and its amount. start() flattens a
 * Distance into a map of strings and sends it as an intent extra. initData reads that map into
 * dataMap, and initView parses and formats its values. initView therefore needs dataMap to be
 * filled first.
 */
package com.valvirex.customer.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.entity.location.Distance;

import java.util.HashMap;

/**
 * Shows the breakdown of a delivery fee passed in as a string map by start(). Every key read in
 * initView must be put there under the same name.
 */
public class DeliveryFeeActivity extends AppBaseActivity {
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.toolbar_left_text)
    TextView toolBarLeftTitle;
    @Bind(R.id.comment)
    View toolBar;

    @Bind(R.id.delivery_fee)
    TextView deliveryFee;
    @Bind(R.id.delivery_distance)
    TextView deliveryDistance;
    @Bind(R.id.delivery_start_fee)
    TextView deliveryStartFee;
    @Bind(R.id.delivery_fee_per_km)
    TextView deliveryFeePerKm;
    @Bind(R.id.start_km)
    TextView startKm;

    @Bind(R.id.delivery_fee_rate)
    TextView deliveryFeeRate;
    @Bind(R.id.relativeLayout4)
    RelativeLayout relativeLayout4;
    @Bind(R.id.delivery_fee_rate_money)
    TextView deliveryFeeRateMoney;

    private HashMap<String,String> dataMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delivery_fee_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Adds a top margin equal to getStatusBarHeight() so the toolbar sits below the status
        // bar.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolBar.getLayoutParams();
        layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        toolBarLeftTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        toolBarLeftTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.delivery_fee_detail));
        toolbarTitle.setVisibility(View.VISIBLE);

        // A missing "delivery_fee" key makes the parse throw, so start() must always put it.
        float feeM = Float.valueOf(dataMap.get("delivery_fee"));
        // The fee is shown with two decimals, for example 12.5 becomes "$12.50"; the other values
        // below are shown exactly as start() stored them.
        deliveryFee.setText("$"+String.format("%1$.2f", feeM));
        deliveryDistance.setText(dataMap.get("distance")+"km");
        deliveryStartFee.setText("$"+dataMap.get("startFee"));
        deliveryFeePerKm.setText("$"+dataMap.get("feePerKm")+"/km");
        startKm.setText(dataMap.get("start_km")+"km");

        float rate = Float.valueOf(dataMap.get("delivery_fee_rate"));
        // At a rate of 0 or less the surcharge row keeps the visibility it has in the layout.
        if (rate > 0){
            relativeLayout4.setVisibility(View.VISIBLE);
            deliveryFeeRate.setText(String.format("临时加价%1$.2f倍",rate));
            // The stored fee is base × (1 + rate), so fee × rate / (rate + 1) gives back base ×
            // rate. For example, base 10 at rate 0.5 is stored as 15, and 15 × 0.5 / 1.5 shows
            // "$5.00".
            deliveryFeeRateMoney.setText(String.format("$%1$.2f", (feeM * rate) / (rate + 1)));
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void initData(Bundle savedInstanceState) {
        // If the "data" extra is absent, dataMap stays null and the parsing in initView cannot
        // run.
        if(getIntent()!=null){
            dataMap = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        }

    }

    /**
     * Every value is stored as a String so the screen can rebuild the map without the Distance
     * type.
     */
    public static void start(Context context, Distance distance){
        Intent intent = new Intent(context, DeliveryFeeActivity.class);
        HashMap<String, String> dataMap;
        dataMap = new HashMap<>();
        // The raw distance is divided by 1000 before initView shows it with a "km" suffix.
        dataMap.put("distance",String.valueOf(distance.getDistance() / 1000));
        dataMap.put("startFee",String.valueOf(distance.getDelivery_fee().getStart_fee()));
        dataMap.put("feePerKm",String.valueOf(distance.getDelivery_fee().getFee_per_km()));
        dataMap.put("start_km",String.valueOf(distance.getDelivery_fee().getStart_km()));
        dataMap.put("delivery_fee_rate",String.valueOf(distance.getDelivery_fee().getDelivery_fee_rate()));
        // Stored with the surcharge already applied. initView relies on this when it splits the
        // surcharge back out.
        dataMap.put("delivery_fee",String.valueOf(distance.getDelivery_fee().getFee() * (1.0 + distance.getDelivery_fee().getDelivery_fee_rate())));

        // HashMap is Serializable, so the whole map travels under the single key "data" that
        // initData reads.
        Bundle bundle = new Bundle();
        // 将map数据添加到bundle中
        bundle.putSerializable("data",dataMap);
        // 将bundle添加到intent中
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initListener() {

    }

    /**
     * The back text in the toolbar closes this screen the same way the system back button does.
     */
    @OnClick(R.id.toolbar_left_text)
    void toolbar_lefticon(View view){
        onBackPressed();
    }

}
