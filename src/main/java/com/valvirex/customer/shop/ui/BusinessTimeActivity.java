/*
 * Loads and lists the weekly opening hours of the shop currently selected in CartDataStore.
 * initData reads that shop, and loadData uses its id to request the business time on an io thread,
 * with the result delivered on the main thread. A response with code 0 hides the spinner and turns
 * the seven day values into weekTimes, which BusinessTimeAdapter renders as one row per day. A
 * failed request, a null response or any other code shows the no-network holder instead. The
 * subscription is kept so onDestroy can cancel it.
 */
package com.valvirex.customer.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.entity.shop.BusinessTimeResponse;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.util.DensityUtil;
import com.valvirex.customer.view.pulltorefresh.PullLoadingDrawable;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the weekly opening hours of the shop held in CartDataStore, one list row per day, with a
 * loading spinner and a no-network holder.
 */
public class BusinessTimeActivity extends AppBaseActivity {

    @Bind(R.id.loading_view)
    ImageView loadingView;
    @Bind(R.id.holder_desc)
    TextView holderDesc;
    @Bind(R.id.no_net_holder)
    LinearLayout noNetHolder;
    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.business_time_list_view)
    ListView businessTimeListView;

    /**
     * Created in loadData and attached to loadingView; hideLoading stops it.
     */
    private PullLoadingDrawable loadingDrawable;

    /**
     * Held so onDestroy can unsubscribe and stop callbacks from touching views after the screen is
     * gone.
     */
    private Subscription subscription;

    /**
     * Null until the first successful response; index 0 to 6 follows the getValue0 to getValue6
     * order and is matched to BusinessTimeResponse.WEEK by position.
     */
    private ArrayList<List<String>> weekTimes;

    private BusinessTimeResponse.BusinessHours businessTime;

    private Shop shop;
    /**
     * No extras are passed. The shop to show is read from CartDataStore in initData, so callers must
     * set it before starting. A null context does nothing.
     */
    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, BusinessTimeActivity.class));
        }
    }

    /**
     * Each day entry may be null or empty; the adapter turns those into a placeholder row. A fresh
     * adapter is set on every call, so a later response replaces the whole list.
     */
    private void showBusinessTime(BusinessTimeResponse response) {
        this.businessTime = response.getBusiness_time();
        weekTimes = new ArrayList<>();
        weekTimes.add(businessTime.getValue0());
        weekTimes.add(businessTime.getValue1());
        weekTimes.add(businessTime.getValue2());
        weekTimes.add(businessTime.getValue3());
        weekTimes.add(businessTime.getValue4());
        weekTimes.add(businessTime.getValue5());
        weekTimes.add(businessTime.getValue6());

        businessTimeListView.setAdapter(new BusinessTimeAdapter());

    }

    /**
     * 隐藏加载view
     */
    private void hideLoading() {
        // Called from both the success and error paths, so it only stops a drawable that is still
        // running.
        if (loadingDrawable != null && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_time;
    }

    @Override
    protected void initData(Bundle savedInstance) {
        this.shop = CartDataStore.getInstance().getSelectedShop();
        // Without a selected shop there is nothing to show, so the screen closes.
        if(shop == null) {
           finish();
        }
    }

    @Override
    protected void loadData() {
        // The spinner is shown and the no-network holder hidden before the request, so a retry
        // starts from a clean state.
        loadingDrawable = new PullLoadingDrawable(this, loadingView);
        loadingView.setImageDrawable(loadingDrawable);
        loadingView.setVisibility(View.VISIBLE);
        loadingDrawable.start();
        noNetHolder.setVisibility(View.GONE);
        //请求网络
        subscription = ApiClient.getInstance().getApiService().getBusinessTime(shop.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BusinessTimeResponse>() {
                    // Nothing to do here; all UI updates happen in onNext and onError.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Handles both transport failures and rejected responses, which arrive
                        // with a null throwable.
                        hideLoading();
                        noNetHolder.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(BusinessTimeResponse businessTimeResponse) {
                        handleResponse(businessTimeResponse);
                    }

                    public void handleResponse(BusinessTimeResponse apiResponse) {
                        // Only code 0 counts as success; any other code or a null body goes to the
                        // error path.
                        if (apiResponse != null && apiResponse.getCode() == 0) {
                            hideLoading();
                            noNetHolder.setVisibility(View.GONE);
                            showBusinessTime(apiResponse);
                        } else {
                            onError(null);
                        }

                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            // Cancelling stops onNext or onError from running after the activity is destroyed.
            subscription.unsubscribe();
        }
    }

    @Override
    protected void initView(Bundle savedInstance) {
        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        toolbarTitle.setText(getString(R.string.business_time));
        toolbarTitle.setVisibility(View.VISIBLE);
        afterInitView();
    }

    private class BusinessTimeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Before any response arrives, weekTimes is null and the list shows no rows.
            return weekTimes == null ? 0 : weekTimes.size();
        }

        @Override
        public Object getItem(int position) {
            return weekTimes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder itemViewHolder;
            // Views are recycled; the holder is cached in the tag so a reused row skips the
            // findViewById lookups.
            if (convertView == null) {
                itemViewHolder = new ItemViewHolder();
                convertView = LayoutInflater.from(BusinessTimeActivity.this).inflate(R.layout.item_business_time, parent, false);
                itemViewHolder.weekName = (TextView) convertView.findViewById(R.id.week_name);
                itemViewHolder.container = (LinearLayout) convertView.findViewById(R.id.business_time_container);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }
            // Positions run from 0 to 6 here, so WEEK needs at least seven entries.
            itemViewHolder.weekName.setText(BusinessTimeResponse.WEEK[position]);

            List<String> weekTime = (List<String>) getItem(position);
            if (weekTime != null && !weekTime.isEmpty()) {
                // A recycled row still holds the text views of the day it showed before. For
                // example, reusing a row that had two time ranges for a day with one range would
                // show three lines without this clear.
                itemViewHolder.container.removeAllViews();
                for (String st : weekTime) {
                    TextView textView = createItemTextView();
                    textView.setText(st);
                    itemViewHolder.container.addView(textView);
                }
            } else {
                // A null or empty day gets a single empty_business label instead of time ranges.
                itemViewHolder.container.removeAllViews();
                TextView textView = createItemTextView();
                textView.setText(getString(R.string.empty_business));
                itemViewHolder.container.addView(textView);
            }
            return convertView;
        }

        private TextView createItemTextView() {
            TextView textView = new TextView(BusinessTimeActivity.this);
            textView.setTextColor(getResources().getColor(R.color.default_text_color));
            // setTextSize(float) takes sp, so the pixel dimension is converted before it is
            // applied.
            textView.setTextSize(DensityUtil.px2sp(BusinessTimeActivity.this,getResources().getDimensionPixelSize(R.dimen.business_time)));
            // Time ranges line up on the right edge and are centred vertically in the row.
            textView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);

            return textView;
        }
    }

    /**
     * Caches the day label and the container that holds one TextView per time range.
     */
    private class ItemViewHolder {
        TextView weekName;
        LinearLayout container;
    }

}
