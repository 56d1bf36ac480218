package com.valvirex.customer.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.startup.Analytics;
import com.valvirex.customer.startup.CartDataStore;

/**
 * Shown after an order is placed. It shows the CartDataStore order in an OrderDetailFragment and
 * offers a share action that returns to MainActivity.
 */
public class TakeOrderSuccessActivity extends AppBaseActivity {

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;
    @Bind(R.id.loading_img)
    ProgressBar loadingImg;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.search_view)
    EditText searchView;
    @Bind(R.id.toolbar_right_text)
    TextView toolbarRightText;
    @Bind(R.id.comment)
    RelativeLayout comment;
    @Bind(R.id.share_coupon)
    TextView share;
    @Bind(R.id.container)
    FrameLayout container;

    private OrderDetailFragment detailFragment;

    private Datum order;

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, TakeOrderSuccessActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_order_success;
    }

    /**
     * After recreation the order comes from saved state and is written back to CartDataStore. The
     * fragment is not added again because the fragment manager restores it, so detailFragment
     * stays null then. The analytics event fires only on a first start.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null
                && savedInstanceState.containsKey("take_order_success_order")) {
            order = savedInstanceState.getParcelable("take_order_success_order");
            CartDataStore.getInstance().saveOrder(order);
        } else {
            order = CartDataStore.getInstance().getOrder();
            detailFragment = OrderDetailFragment.newInstance(order);
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.container, detailFragment);
            trans.commit();
            // A null order from CartDataStore still gets the fragment but skips the analytics event.
            if (order != null) {
                Analytics.logEvent(this, "take_order_success", String.valueOf(order.getShopId
                        ()));
            }
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.take_order_success));

        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);

        comment.setVisibility(View.VISIBLE);
        // Returns to MainActivity, clearing the activities above it, and asks it to open the share
        // gift. This screen finishes itself.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TakeOrderSuccessActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("openShareGift", true);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Finishes this screen, then brings MainActivity to the front. CLEAR_TOP removes the
     * activities above it and SINGLE_TOP reuses the existing instance instead of recreating it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Saves order under the key initData checks when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putParcelable("take_order_success_order", order);
        }
    }

}
