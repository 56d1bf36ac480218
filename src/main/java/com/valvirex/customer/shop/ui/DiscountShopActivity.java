/*
 * Lists discount shops in a two-column grid with pull-down refresh and pull-up load-more, driven
 * by a DiscountShopContract presenter. The activity asks presenter.loadPage(page), and the
 * presenter answers through showShops to replace the list, appendShops to add to it, showToast on
 * a message and resetRefreshMode to turn off load-more. page is shared by loadData and the refresh
 * handler. Tapping a shop stores it in CartDataStore and opens ShopActivity2.
 */
package com.valvirex.customer.shop.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.shop.presenter.DiscountShopContract;
import com.valvirex.customer.shop.presenter.DiscountShopPresenterImpl;
import com.valvirex.customer.shop.adapter.ShopAdapter;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.util.ToastUtil;
import com.valvirex.customer.view.ItemClickSupport;
import com.valvirex.customer.view.pulltorefresh.ClassicPullFooter;
import com.valvirex.customer.view.pulltorefresh.CustomPullHeader;
import com.valvirex.customer.view.pulltorefresh.DefaultPtrHandler;
import com.valvirex.customer.view.pulltorefresh.PtrFrameLayout;
import com.valvirex.customer.view.pulltorefresh.PtrHandler;

import java.util.ArrayList;

public class DiscountShopActivity extends AppBaseActivity implements DiscountShopContract.DiscountShopView{

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.shop_pull_refresh)
    PtrFrameLayout mPullToRefreshView;
    @Bind(R.id.rv_discount_shop_list)
    RecyclerView mList;

    DiscountShopContract.DiscountShopPresenter presenter;
    ShopAdapter adapter;

    /**
     * Assigned in initData and installed in initPullToRefresh, so initData has to run first or a
     * null handler is installed.
     */
    private PtrHandler refreshHandler;


    /**
     * Starts at 1, goes up by one for each load-more and goes back to 1 on refresh.
     */
    int page = 1;
    private void initPullToRefresh() {
        //设置下拉刷新的监听
        mPullToRefreshView.setPtrHandler(refreshHandler);

        //自定义的头部刷新
        CustomPullHeader header = new CustomPullHeader(this);
        mPullToRefreshView.setHeaderView(header);
        mPullToRefreshView.addPtrUIHandler(header);

        //尾部加载
        ClassicPullFooter footer = new ClassicPullFooter(this);
        mPullToRefreshView.setFooterView(footer);
        mPullToRefreshView.addPtrUIHandler(footer);

        //设置刷新的时候头部是否可见
        mPullToRefreshView.setKeepHeaderWhenRefresh(true);
        //设置是否把刷新事件即刻传入到子控件
        mPullToRefreshView.setInterceptEventWhileWorking(true);
        //设置刷新模式
        mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.REFRESH);
        //持续时间
        mPullToRefreshView.setDurationToBack(200);
        mPullToRefreshView.setDurationToClose(200);
        //阻力感
        mPullToRefreshView.setResistance(1.7f);
        // This overrides the REFRESH mode set above, so both pull-down refresh and pull-up
        // load-more are active from the start.
        mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.BOTH);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discount_shop;
    }

    @Override
    protected void initData(Bundle savedInstance) {
        presenter = new DiscountShopPresenterImpl(this,this);
        // 列表项点击监听
        ItemClickSupport.of(mList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, int newPosition, View v) {
                if(adapter == null) {
                    return;
                }
                // Converts the list position to an index into the adapter's shops; out-of-range
                // results are ignored below.
                int dataPosition = adapter.toDataPosition(newPosition);
                if(parent.getAdapter().getItemCount() <= dataPosition || dataPosition < 0) {
                    return;
                }
                // The chosen shop is handed over through CartDataStore, the same holder other screens
                // read their shop from.
                CartDataStore.getInstance().setSelectedShop(adapter.getShops().get(dataPosition));
                ShopActivity2.startSecondOrder(DiscountShopActivity.this,newPosition-1,true,(v == null ? null : v.findViewById(R.id.shop_img)),1);
            }
        });
        refreshHandler = new DefaultPtrHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page number is raised before the request, so the presenter receives the next
                // page.
                page++;
                presenter.loadPage(page);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restores load-more that resetRefreshMode may have turned off, since a reload
                // starts from page 1 again.
                mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.BOTH);
                //重新加载
                page = 1;
                presenter.loadPage(page);
            }
        };
    }

    @Override
    public void showToast(String msg) {
        // Ends any running refresh or load-more so the indicator does not stay visible next to the
        // message.
        mPullToRefreshView.refreshComplete();
        ToastUtil.show(this,msg,Toast.LENGTH_SHORT);
    }

    @Override
    public void showShops(ArrayList<Shop> shopArrayList) {
        if(mPullToRefreshView != null && mPullToRefreshView.isRefreshing()) {
            mPullToRefreshView.refreshComplete();
        }
        // The first result creates the adapter and the two-column grid; later results replace the
        // shops in place.
        if(adapter == null){
            adapter = new ShopAdapter(this,shopArrayList,false);
            mList.setLayoutManager(new GridLayoutManager(this,2));
            mList.setAdapter(adapter);
        } else {
            adapter.replaceShops(shopArrayList);
        }
    }

    @Override
    protected void loadData() {
        presenter.loadPage(page);
    }

    @Override
    protected void initView(Bundle savedInstance) {
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        toolbarTitle.setText(getString(R.string.title_discount_shop));
        initPullToRefresh();
    }

    @Override
    public void appendShops(ArrayList<Shop> shopArrayList) {
        mPullToRefreshView.refreshComplete();
        // Appending before any first page has arrived is dropped.
        if(adapter == null){
           return;
        }
        adapter.appendShops(shopArrayList);
    }

    @Override
    public void resetRefreshMode() {
        // Leaves only pull-down refresh, so further load-more requests stop until the next
        // refresh.
        mPullToRefreshView.setMode(PtrFrameLayout.PtrMode.REFRESH);
    }

    @OnClick({R.id.toolbar_left_text})
    void onClick(View view) {
        switch (view.getId()){
            // The toolbar back text closes the screen.
            case R.id.toolbar_left_text:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        // Adds nothing beyond the base behaviour.
        super.onStart();
    }
}
