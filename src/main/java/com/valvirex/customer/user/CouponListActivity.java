/*
 * Shows the user's coupons in a paged pull-to-refresh list loaded from CouponRepository. A
 * pull-down or autoRefresh calls refresh, which asks for page 1 and replaces both lists through
 * refreshCallback. A pull-up calls loadNextPage, which asks for the next page and appends through
 * loadMoreCallback. Each page is reordered by sortCoupons, and in select mode removeExpired also
 * drops expired coupons. received holds the raw server items and drives the load-more switch,
 * while pageData holds what the adapter shows. In select mode a tap or the cancel button returns a
 * result; the toolbar add button opens AddCouponActivity, and its return triggers a refresh.
 */
package com.valvirex.customer.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.error.ApiError;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.user.adapter.CouponListAdapter;
import com.valvirex.customer.startup.PageData;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.ToastUtil;
import com.valvirex.customer.view.pulltorefresh.ClassicPullFooter;
import com.valvirex.customer.view.pulltorefresh.CustomPullHeader;
import com.valvirex.customer.view.pulltorefresh.DefaultPtrHandler;
import com.valvirex.customer.view.pulltorefresh.PtrFrameLayout;
import com.valvirex.customer.view.pulltorefresh.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class CouponListActivity extends AppBaseActivity {

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    @Bind(R.id.lis_coupon)
    ListView lisCoupon;

    /**
     * This is a 1-based page number. loadNextPage raises it before the request, and a failed
     * load-more lowers it again.
     */
    private int page = 1;

    @Bind(R.id.order_pull_refresh)
    PtrFrameLayout mPullToRefreshView;

    @Bind(R.id.toolbar_right_text)
    TextView toolbarRightText;

    /**
     * Only the adapter's first list; updateList later hands the adapter pageData's items instead.
     */
    private ArrayList<Result.Datum> coupons = new ArrayList<>();
    /**
     * This holds the coupons as displayed, after sorting and filtering. It is replaced on refresh
     * and appended to on load-more.
     */
    private PageData<Result.Datum> pageData = new PageData<>();
    /**
     * The coupons as the server sent them, before sorting and filtering drop any; whole pages of
     * them mean there may be more.
     */
    private PageData<Result.Datum> received = new PageData<>();

    private CouponListAdapter adapter;

    private PtrHandler ptrHandler;

    @Bind(R.id.blank_holder)
    RelativeLayout layout;

    @Bind(R.id.rl_coupon_cancel_layout)
    RelativeLayout mCancelLayout;

    /**
     * Taken from the "type" extra in initData. Zero means browse-all mode, and any other value
     * means select mode.
     */
    private int listType;


    private CouponRepository couponRepository;

    private void setPage(int page) {
        this.page = page;
    }

    /**
     * Every page request goes through the shared repository, with this activity passed along and
     * the given callback.
     */
    private void requestCoupons(int page, CouponRepository.CouponCallback callback) {
        couponRepository.requestCoupons(this,page,callback);
    }

    /**
     * 启动优惠券列表界面
     *
     * @param activity
     * @param listType         0.显示所有的优惠券，非0.选择模式，只显示可用的优惠券
     * @param requestCodeForAc 不为0时以startActivityForResult启动
     */
    public static void start(Activity activity, int listType, int requestCodeForAc) {
        Intent intent = new Intent(activity, CouponListActivity.class);
        intent.putExtra("type", listType);
        // Example: start(a, 1, 0) opens select mode with plain startActivity, so the caller never
        // receives the chosen coupon.
        if (requestCodeForAc != 0) {
            activity.startActivityForResult(intent, requestCodeForAc);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Answers page-1 requests. It closes the loading dialog and the refresh header, then replaces
     * rather than appends.
     */
    private CouponRepository.CouponCallback refreshCallback = new CouponRepository.CouponCallback() {
        @Override
        public void onCouponsLoaded(ArrayList<Result.Datum> dataList) {
            dismissDialog();
            // The null checks cover a response arriving after unbind has cleared the view fields.
            if (mPullToRefreshView != null && mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.refreshComplete();
            }
            if(dataList != null && layout != null){
                // The placeholder below reflects the filtered list. If the server sends only used
                // coupons, all of them are dropped and the blank holder still shows.
                ArrayList<Result.Datum> newDataList = sortCoupons(dataList);
                if (isSelectMode()) {
                    removeExpired(newDataList);
                }
                layout.setVisibility(newDataList.size() == 0 ? View.VISIBLE : View.GONE);
                // received keeps the unfiltered page so that hasMore judges the server's page
                // size, not what survived filtering.
                received.setItems(dataList);
                pageData.setItems(newDataList);
                updateList();
            }

        }

        @Override
        public void onLoadError(ApiError error) {
            dismissDialog();
            if (mPullToRefreshView != null && mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.refreshComplete();
            }
            // These two codes are handled as a lost login: a toast, cleared login info and
            // LoginActivity started. This screen itself is not finished. Any other code only stops
            // the refresh animation and the dialog.
            if (error.getCode() == 10000 || error.getCode() == 10001) {
                ToastUtil.show(CouponListActivity.this, getString(R.string.login_invilide), 4);
                PrefsUtil.clearLoginInfo(CouponListActivity.this);
                Intent intent = new Intent(CouponListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Appends the next page, sorted and filtered as page 1 is.
     */
    private CouponRepository.CouponCallback loadMoreCallback = new CouponRepository.CouponCallback() {
        @Override
        public void onLoadError(ApiError error) {
            // Unlike refreshCallback, neither callback in this block calls dismissDialog, since a
            // load-more opens no dialog.
            if (mPullToRefreshView != null && mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.refreshComplete();
            }
            // The failed page is asked for again on the next load-more.
            setPage(page - 1);
            if (error.getCode() == 10000 || error.getCode() == 10001) {
                ToastUtil.show(CouponListActivity.this, getString(R.string.login_invilide), 4);
                PrefsUtil.clearLoginInfo(CouponListActivity.this);
                Intent intent = new Intent(CouponListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onCouponsLoaded(ArrayList<Result.Datum> dataList) {
            if (mPullToRefreshView != null && mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.refreshComplete();
            }
            // The two lists grow in step. received gets the raw page and pageData its sorted,
            // filtered form, so a page can add fewer rows than it has items.
            if (dataList != null && mPullToRefreshView != null) {
                ArrayList<Result.Datum> newDataList = sortCoupons(dataList);
                if (isSelectMode()) {
                    removeExpired(newDataList);
                }
                received.getItems().addAll(dataList);
                pageData.getItems().addAll(newDataList);
                updateList();
            }
        }
    };

    /**
     * Parses the date as yyyy.MM.dd at midnight and adds validDays days. The coupon is expired
     * unless that moment is strictly after now. Example: validDays 0 on today's date gives today
     * at midnight, which is already past, so it counts as expired. A parse failure leaves the
     * initial true, so unreadable dates count as expired.
     */
    private boolean isExpired(String update_time, int validDays) {
        boolean isExpired = true;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(df.parse(update_time));
            calendar.add(Calendar.DATE, validDays);
            Calendar nowCalendar = Calendar.getInstance();
            // This logs whether the coupon is still valid, the opposite of the value returned.
            Logger.getInstance().log(calendar.after(nowCalendar));
            isExpired = !calendar.after(nowCalendar);
        } catch (Exception e) {
        }
        return isExpired;
    }



    /**
     * Removes every coupon whose status is not 0, and every status-0 coupon that isExpired reports
     * as expired. It edits the list in place through the iterator; removing through the list
     * during the loop would throw.
     */
    private void removeExpired(List<Result.Datum> dataList) {
        Iterator<Result.Datum> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            Result.Datum d = iterator.next();
            if (d.getStatus() == 0) {
                int validDays = d.getCoupon().getValidDays();
                // Only the text before the first space is used; a string with no space is taken
                // whole, and a missing one reads "null", which counts as expired.
                String [] updateTime = String.valueOf(d.getUpdateTime()).split(" ");
                if (isExpired(updateTime[0], validDays)) {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * This passes the current ptrHandler reference, so initData must already have assigned it when
     * this runs.
     */
    private void initPullToRefresh() {

        mPullToRefreshView.setPtrHandler(ptrHandler);

        CustomPullHeader header = new CustomPullHeader(this);

        mPullToRefreshView.setHeaderView(header);
        mPullToRefreshView.addPtrUIHandler(header);

        ClassicPullFooter footer = new ClassicPullFooter(this);
        mPullToRefreshView.setFooterView(footer);
        mPullToRefreshView.addPtrUIHandler(footer);

        mPullToRefreshView.setPullToRefresh(true);
        mPullToRefreshView.setInterceptEventWhileWorking(true);
        // Starts in refresh-only mode. updateList switches to BOTH while the received coupons
        // report more pages.
        mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.REFRESH);
        mPullToRefreshView.setDurationToBack(200);
        mPullToRefreshView.setDurationToClose(200);
        mPullToRefreshView.setResistance(1.7f);
    }

    /**
     * Example: with page at 1 this requests page 2; if that fails, loadMoreCallback sets page back
     * to 1 and the next pull asks for 2 again.
     */
    private void loadNextPage() {
        setPage(++page);
        requestCoupons(page, loadMoreCallback);
    }

    /**
     * Resets to page 1 before the request, so a later load-more continues from page 2.
     */
    private void refresh () {
        setPage(1);
        requestCoupons(page, refreshCallback);
    }

    /**
     * Load-more stays enabled only while the received coupons report more pages.
     */
    private void updateList() {
        adapter.setCoupons(pageData.getItems());
        adapter.notifyDataSetChanged();
        setLoadMoreEnabled(received.hasMore());
    }

    /**
     * BOTH allows both the pull-down refresh and the pull-up load-more; REFRESH allows only the
     * pull-down.
     */
    public void setLoadMoreEnabled (boolean enable) {
        if (enable) {
            mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.BOTH);
        } else {
            mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.REFRESH);
        }
    }

    /**
     * Returns result code 0 with a cancelCoupon flag. The tap path also uses code 0, so the caller
     * tells the two apart by the extras.
     */
    private void cancelCoupon() {
        Intent intent=new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("cancelCoupon", true);
        intent.putExtras(bundle);
        this.setResult(0,intent);
        this.finish();
    }

    @OnClick({R.id.btn_cancel_coupon,
            R.id.toolbar_right_text})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel_coupon:
                cancelCoupon();
                break;
            case R.id.toolbar_right_text: {
                Intent intent = new Intent();
                intent.setClass(this, AddCouponActivity.class);
                // onActivityResult refreshes on this request code, whatever the add screen
                // returns.
                startActivityForResult(intent, AddCouponActivity.addCouponRequestCode);
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    /**
     * Splits the list into unexpired and expired status-0 coupons, each kept in server order, and
     * puts the unexpired ones first. Coupons with any other status are dropped. Example: A valid,
     * B expired, C status 1, D valid gives A, D, B.
     */
    protected ArrayList<Result.Datum> sortCoupons(List<Result.Datum> datumList) {
        ArrayList<Result.Datum> notExpires = new ArrayList<>();
        ArrayList<Result.Datum> expires = new ArrayList<>();
        for (int i = 0; i < datumList.size(); i++) {
            if (datumList.get(i).getStatus() == 0) {
                int validDays = datumList.get(i).getCoupon().getValidDays();
                String [] updateTime = String.valueOf(datumList.get(i).getUpdateTime()).split(" ");

                if (!isExpired(updateTime[0], validDays)) {
                    notExpires.add(datumList.get(i));
                } else {
                    expires.add(datumList.get(i));
                }
            }
        }
        notExpires.addAll(expires);
        return notExpires;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        listType = getIntent().getIntExtra("type", 0);
        couponRepository = CouponRepository.getInstance();
        // The adapter starts on the empty coupons list until the first page arrives.
        adapter = new CouponListAdapter(this, coupons);
        lisCoupon.setAdapter(adapter);
        // Pull-down gestures reach refresh and pull-up gestures reach loadNextPage through this
        // handler.
        ptrHandler = new DefaultPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadNextPage();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        };

        // The cancel bar and tap-to-select exist only in select mode; browse mode has neither.
        if (isSelectMode()) {
            mCancelLayout.setVisibility(View.VISIBLE);
            //设置点击条目可以实现优惠券的选择
            lisCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    Intent intent=new Intent();
                    Bundle bundle = new Bundle();
                    Result.Datum result;
                    try {
                        result = (Result.Datum)parent.getAdapter().getItem(position);
                    } catch (Exception e) {
                        // If the item is not a Result.Datum, the tap is ignored and the screen
                        // stays open.
                        return;
                    }
                    // Result code 0 is the same code cancelCoupon sets; the "result" extra marks a
                    // picked coupon.
                    bundle.putParcelable("result", result);
                    intent.putExtras(bundle);
                    CouponListActivity.this.setResult(0,intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void loadData() {
        // Dismissed by refreshCallback once page 1 arrives or fails.
        showDialog();
        // 自动刷新，加载第一页
        mPullToRefreshView.autoRefresh();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // 如果设备支持Material Design 那么就让toolbar对齐StatusBar，避免StatusBar遮挡toolbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up the content is padded down by the status bar height.
            contentView.findViewById(R.id.content).setPadding(0, getStatusBarHeight(), 0, 0);
        }
        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        toolbarTitle.setText(getResources().getText(R.string.coupon));
        toolbarRightText.setVisibility(View.VISIBLE);
        toolbarRightText.setText(getString(R.string.add_coupon));
        initPullToRefresh();
    }

    public boolean isSelectMode(){
         return !(listType == 0);
    }


    /**
     * Any return from AddCouponActivity reloads page 1, including a plain back press.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddCouponActivity.addCouponRequestCode) {
            refresh();
        }
    }
}
