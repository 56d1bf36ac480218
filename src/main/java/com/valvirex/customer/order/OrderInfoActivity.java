/*
 * Shows one order as two swipeable pages, a flow page and a detail page, each built from the same
 * Datum passed in through the launching intent. startOrderInfo packs the Datum under "item_order",
 * and initData reads it back and fills the ViewPager. The two radio buttons and the pager stay in
 * step both ways: tapping a button moves the pager through clickEvent, and a swipe checks the
 * matching button in onPageSelected. Page index 0 is the flow page and 1 the detail page
 * throughout.
 */
package com.valvirex.customer.order;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.user.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class OrderInfoActivity extends AppBaseActivity {

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.btn_orderflow)
    RadioButton btnOrderFlow;
    @Bind(R.id.btn_orderdetail)
    RadioButton btnOrderDetail;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    private ArrayList<Fragment> fragments;

    /**
     * Datum must be Parcelable, and the key "item_order" must match the one initData reads.
     */
    public static void startOrderInfo(Context context, Datum item) {
        Intent intent = new Intent(context, OrderInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item_order", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderinfo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // leave room for the translucent status bar
            contentView.findViewById(R.id.content).setPadding(0, getStatusBarHeight(), 0, 0);
        }
        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        toolbarTitle.setText(getResources().getText(R.string.my_order_info));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // If the activity was started without this extra, the result is null and both fragments
        // are given null.
        Datum orderDatum = getIntent().getParcelableExtra("item_order");

        // List order fixes the page indices: flow at 0 and detail at 1, matching the numbers used
        // in onPageSelected and clickEvent.
        fragments = new ArrayList<>();
        fragments.add(OrderFlowFragment.newInstance(orderDatum));
        fragments.add(OrderDetailFragment.newInstance(orderDatum));
        viewpager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        viewpager.setCurrentItem(0);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two fragments, only indices 0 and 1 can arrive, so no other case is
                // handled.
                if (position == 0) {
                    btnOrderFlow.setChecked(true);
                } else if (position == 1) {
                    btnOrderDetail.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.btn_orderflow, R.id.btn_orderdetail})
    void clickEvent(View view) {
        // Maps each button to its page index, and true animates the scroll. The resulting page
        // change fires onPageSelected, which re-checks the button that was just tapped.
        switch (view.getId()) {
            case R.id.btn_orderflow:
                viewpager.setCurrentItem(0, true);
                break;
            case R.id.btn_orderdetail:
                viewpager.setCurrentItem(1, true);
                break;
        }

    }

}
