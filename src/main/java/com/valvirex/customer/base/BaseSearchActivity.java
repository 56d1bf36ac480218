/*
 * Base for plain Activity screens, without BaseActivity's loading dialog or exit animation.
 * onCreate inflates getLayoutId, binds ButterKnife, styles the system bars, registers with
 * AppManager and takes the shared CartDataStore. It then calls initData and initView, and loadData
 * follows in onPostCreate. It implements ApiCallback with an empty onDataReceived for subclasses
 * to override, and the AppManager registration is undone in onDestroy.
 */
package com.valvirex.customer.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.sydsc.customer.R;
import com.valvirex.customer.startup.AppManager;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.net.ApiCallback;
import com.valvirex.customer.net.error.ApiError;

public abstract class BaseSearchActivity extends Activity implements ApiCallback {
    protected View contentView;
    protected CartDataStore shopHolder;

    public void applyStatusBar() {
        // Only API levels up to M are styled; newer devices keep the bars their theme gives them.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 透明状态栏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // Both translucent flags are cleared. The HIDE_NAVIGATION layout flag lets content
                // extend under the navigation bar as well as the status bar, and both bars are
                // drawn transparent.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 取消设置透明状态栏和导航栏
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 初始化视图
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    protected int getStatusBarHeight() {

        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // getIdentifier gives 0 when the platform has no status_bar_height dimension, and the
        // result then stays 0.
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
    /**
     * 获取布局Id
     */
    protected abstract int getLayoutId();

    /*
     * 退出activity
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId must name a real layout here, since this class has no getCustomView path.
        contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(contentView);
        contentView.setBackgroundColor(getResources().getColor(
                R.color.main_bg));
        // ButterKnife.bind needs the content view set first.
        ButterKnife.bind(this);
        applyStatusBar();
        AppManager.getInstance().addActivity(this);
        // shopHolder holds the shared CartDataStore instance.
        shopHolder = CartDataStore.getInstance();
        // Data is read before views are set up, as in BaseActivity.
        initData(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    public void onDataReceived(ApiError error) {

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadData();
    }

}
