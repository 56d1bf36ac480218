/*
 * Base for the app's AppCompat screens. onCreate inflates the subclass layout, or takes
 * getCustomView when the layout id is 0. It then binds ButterKnife fields, styles the status bar,
 * registers the activity with AppManager, and calls initData and then initView; onPostCreate calls
 * loadData once creation is done. showLoading, showDialog and dismissDialog share one loading
 * dialog in loadingDialog, with the activity itself as its cancel listener. The AppManager
 * registration is undone in onDestroy, and ButterKnife bindings are released in onBackPressed.
 */
package com.valvirex.customer.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.sydsc.customer.R;
import com.valvirex.customer.startup.AppManager;
import com.valvirex.customer.view.dialog.LoadingDialog;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity implements
        DialogInterface.OnCancelListener {
    protected View contentView;
    /**
     * The current loading dialog; null when none has been shown, or after dismissDialog closed one
     * that was still showing.
     */
    protected LoadingDialog loadingDialog;

    /**
     * 获取布局Id
     */
    protected abstract int getLayoutId();

    /**
     * 状态栏效果的设置
     */
    public void setStatusBarStyle(Activity activity) {
        // On KitKat the translucent flag alone draws content under the status bar;
        // applyLegacyWindowInsets below then makes room for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Android 5.0+ 改变状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 取消设置透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lollipop and later swap the translucent flag for layout flags, so the layout extends
            // under a transparent status bar while the insets stay stable.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // onCreate later sets the navigation bar to black on Lollipop and later, and that
            // later call is the one that remains.
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        // Reads contentView, so it must run after onCreate has set it.
        applyLegacyWindowInsets();

    }

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 加载数据，onCreate 完成之后调用
     */
    protected abstract void loadData();

    /**
     * 初始化视图
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 显示加载框
     */
    public void showLoading(String charSequence) {
        // Every call builds a new dialog and keeps it in loadingDialog, after closing one still
        // showing. The activity is passed in a WeakReference, and "this" is also passed as the
        // DialogInterface.OnCancelListener.
        dismissDialog();
        loadingDialog = new LoadingDialog(new WeakReference<>(this));
        loadingDialog.show(charSequence, this);
    }

    public void showDialog() {
        showLoading(null);
    }

    /**
     * 关闭加载框
     */
    public void dismissDialog() {
        // A dialog that exists but is no longer showing stays in the field; the next showLoading
        // replaces it anyway.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    /**
     * 获取自定义的view,用于获取空页面等未包含布局的view
     */
    protected View getCustomView() {
        return null;
    }

    /*
     * 退出activity
     */
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the exit uses anim_stay for the screen that returns and
        // default_anim_out for this one.
        overridePendingTransition(R.anim.anim_stay, R.anim.default_anim_out);
    }

    /**
     * Acts only from KitKat up to but not including Lollipop. It finds the view with id comment
     * and sets fitsSystemWindows on its parent, so the system pads it below the status bar;
     * layouts without that id are left as they are.
     */
    protected void applyLegacyWindowInsets() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // On KitKat the translucent status bar overlaps the content, so let its parent fit system windows
            ViewGroup v = (ViewGroup) contentView.findViewById(R.id.comment);
            if (v != null) {
                ((View) v.getParent()).setFitsSystemWindows(true);
            }
        }
    }

    protected int getStatusBarHeight() {

        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, and the
        // height then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    protected int getToolbarHeight() {
        int tooBarHeight = (int) getResources().getDimension(R.dimen.toolbar_height);
        // Adds the status bar because content is laid out under it; e.g. a 144 px toolbar and a 72
        // px status bar give 216.
        return tooBarHeight + getStatusBarHeight();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unbinding after super.onBackPressed clears the @Bind fields, so code that touches them
        // after a back press sees null.
        ButterKnife.unbind(this);

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resId = getLayoutId();
        // A layout id of 0 means the subclass supplies its view through getCustomView instead.
        if (0 != resId) {
            contentView = LayoutInflater.from(this).inflate(resId, null);
        } else {
            contentView = getCustomView();
        }
        setContentView(contentView);
        contentView.setBackgroundColor(getResources().getColor(
                R.color.main_bg));
        // Binding needs the content view set above, and setStatusBarStyle needs contentView for
        // its KitKat step.
        ButterKnife.bind(this);
        setStatusBarStyle(this);
        AppManager.getInstance().addActivity(this);
        View leftTextView = contentView
                .findViewById(R.id.toolbar_left_text);
        // A handler the subclass bound with @OnClick is kept.
        if (leftTextView != null && !leftTextView.hasOnClickListeners()) {
            // By default the left toolbar text acts as back.
            leftTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.onBackPressed();
                }
            });
        }
        // initData runs before initView, as in BaseSearchActivity.
        initData(savedInstanceState);
        initView(savedInstanceState);
        // Runs after setStatusBarStyle, so on Lollipop and later the navigation bar ends up black
        // rather than transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate comes after onCreate and onStart, so loadData sees the views and data that
        // initView and initData already set up.
        loadData();
    }

}
