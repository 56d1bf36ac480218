/*
 * Shows the splash screen, decides where the app goes next, and caches ads for later starts. Each
 * resume requests storage and location permissions, and every result starts location when a
 * location permission was granted and touches the push manager. The first result also runs
 * checkAndShowAd, which sends a first install to the welcome page and otherwise either shows a
 * cached launch ad with a five-second countdown or goes straight to the main page. A 15-second
 * timeout armed in onCreate goes home unless showing the ad or destroying the activity clears it
 * first. onStart refreshes the cached pop-up and launch ads from the server.
 */
package com.valvirex.customer;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.location.LocationManager;
import com.valvirex.customer.net.ApiClient2;
import com.valvirex.customer.net.ImageLoader;
import com.valvirex.customer.net.ProgressSubscriber;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.ad.LaunchAdResponse;
import com.valvirex.customer.net.entity.ad.PopAd;
import com.valvirex.customer.push.PushManager;
import com.valvirex.customer.startup.PermissionHelper;
import com.valvirex.customer.util.AdCountDownTimer;
import com.valvirex.customer.util.ApiConfig;
import com.valvirex.customer.util.DateUtil;
import com.valvirex.customer.util.NetworkUtils;
import com.valvirex.customer.util.PrefsUtil;

public class SplashActivity extends AppBaseActivity {

    @Bind(R.id.ad_img)
    ImageView adImg;
    @Bind(R.id.splash_btn)
    Button splashBtn;
    @Bind(R.id.ad_count_down)
    TextView adCountDown;


    /**
     * Set by the first checkAndShowAd, so later resumes that deliver permission results again
     * don't choose a destination twice.
     */
    private boolean hasInitialized = false;
    /**
     * True while the 15-second fallback may still fire; showLaunchAd and onDestroy clear it, and
     * the delayed runnable then does nothing.
     */
    private boolean timeoutActive = false;
    /**
     * Created only for a type-0 launch ad and null otherwise, hence the null checks before every
     * cancel.
     */
    private AdCountDownTimer countDownTimer;
    /**
     * The ad taken from the cache in checkAndShowAd; Onclick reads its url.
     */
    LaunchAdResponse.LaunchAdvert launchAd;

    /**
     * Shows whole seconds, truncated: 4600 ms left reads as 4 in the count_down format.
     */
    private void updateCountDownText(long millisUntilFinished) {
        adCountDown.setText(String.format(getResources().getString(R.string.count_down), millisUntilFinished / 1000));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }


    @Override
    protected void initListener() {

    }


    /**
     * The flag, not removal of the posted runnable, decides whether the check launches
     * MainActivity after 15000 ms.
     */
    protected void startTimeout(Bundle savedInstanceState) {
        timeoutActive = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (timeoutActive) {
                    //超时后直接进入主页
                    MainActivity.launch(SplashActivity.this);
                    SplashActivity.this.overridePendingTransition(R.anim.default_anim_in, R.anim.default_anim_out);
                    SplashActivity.this.finish();
                }
            }
        }, 15000L);
    }

    @Override
    protected void loadData() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //禁止默认title。
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before the content view is set, so both window calls
        // come ahead of super.onCreate.
        super.onCreate(savedInstanceState);
        // Armed on every creation, including a recreated activity.
        startTimeout(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disarms the pending timeout, which would otherwise launch MainActivity from a destroyed
        // splash.
        timeoutActive = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Back unbinds the views at once, before onDestroy, so the countdown stops here: a tick in
     * between would write to the unbound adCountDown, and its end would still go home.
     */
    @Override
    public void onBackPressed() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the settings screen. With alwaysAsk false
        // and a callback given, a denial reaches onDenied instead of prompting again.
        PermissionHelper.requestPermissions(this, false, getString(R.string.permission_tips),
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        onPermissionsResult(permissions);
                    }

                    @Override
                    public void onDenied(String[] permissions) {
                        // A denial still goes on to the ad check, only without location, since an
                        // empty list matches no location permission.
                        onPermissionsResult(new String[0]);
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
                );
    }

    private void onPermissionsResult(String[] permissions) {
        for (String s : permissions) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(s) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(s)) {
                startLocation();
            }
        }
        PushManager.getInstance();
        checkAndShowAd();
    }

    private void startLocation() {
        LocationManager.start();
    }

    /**
     * Stores the flag as text under first_install_ for isFirstInstall to parse back: true keeps
     * the welcome page on the next start, and false skips it.
     */
    public static void saveFirstInstall(Context context, Boolean isInstall) {
        PrefsUtil.putString(context.getApplicationContext(), "first_install_", String.valueOf(isInstall));
    }

    private void showLaunchAd() {
        // Reached only from the image-load callback, after checkAndShowAd has set launchAd.
        if (launchAd == null) return;
        // Clearing the flag hands leaving the screen over to the countdown or to a click.
        timeoutActive = false;


        adCountDown.setVisibility(View.VISIBLE);
        // Only type 0 gets a timer; for other types the countdown view is shown but no timer
        // starts.
        if (launchAd.getType() == 0) {
            final long ad_count_down_TIMEOUT = 5 * 1000;
            // Shows 5 before the first tick arrives.
            updateCountDownText(ad_count_down_TIMEOUT);
            countDownTimer = new AdCountDownTimer(ad_count_down_TIMEOUT, 1000) {

                @Override
                public void onTick(long millisUntilFinished, int percent) {
                    updateCountDownText(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    updateCountDownText(0l);
                    MainActivity.launch(SplashActivity.this);
                    SplashActivity.this.overridePendingTransition(R.anim.default_anim_in, R.anim.default_anim_out);
                    SplashActivity.this.finish();
                }


            };

            countDownTimer.start();

        }
    }

    private void goToWelcome() {
        CustomerWelcomeActivity.start(SplashActivity.this);
        finish();
    }

    private void checkAndShowAd() {
        // onResume can deliver permission results more than once; only the first one picks a
        // destination.
        if (hasInitialized) return;
        hasInitialized = true;

        ((RelativeLayout.LayoutParams) adCountDown.getLayoutParams()).topMargin = getStatusBarHeight();

        LaunchAdResponse ads = null;
        try {
            // Reads the response fetchLaunchAd cached on an earlier start. A failed read or cast
            // leaves ads null, and the code then falls through to the main page.
            ads = (LaunchAdResponse) PrefsUtil.getObject(SplashActivity.this, "ad_launch");
        } catch (Exception e) {
        }

        // A first install goes to the welcome page even when an ad is cached.
        if (isFirstInstall()) {
            goToWelcome();
        } else {
            // An ad needs a cached response with a launch advert and a network to fetch its
            // picture. launchAd is assigned inside the condition so showLaunchAd and Onclick can
            // see it.
            if (ads != null && (launchAd = ads.getLaunch_adv()) != null && NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
                // If the image never loads, showLaunchAd is not reached and the 15-second timeout
                // sends the user home.
                ImageLoader.load(this, ApiConfig.photoUploadUrl + launchAd.getPic(), new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, GlideAnimation<? super Drawable> glideAnimation) {
                        adImg.setImageDrawable(resource);
                        showLaunchAd();

                    }
                });

            } else {
                MainActivity.launch(SplashActivity.this);
                finish();
            }
        }
    }

    /**
     * A missing or empty value, or any read error, counts as a first install. Otherwise
     * Boolean.valueOf gives true only for "true" in any letter case, so "false" or any other text
     * means not first.
     */
    private Boolean isFirstInstall() {
        Boolean isInstall;
        try {
            String isInstallStr = PrefsUtil.getString(getApplicationContext(), "first_install_");
            isInstall = TextUtils.isEmpty(isInstallStr) ? true : Boolean.valueOf(isInstallStr);
        } catch (Exception e) {
            isInstall = true;
        }
        return isInstall;
    }


    @OnClick({R.id.ad_img, R.id.ad_count_down})
    void Onclick(View view) {
        switch (view.getId()) {

            // Tapping the countdown skips the rest of the ad.
            case R.id.ad_count_down:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                MainActivity.launch(SplashActivity.this);
                SplashActivity.this.overridePendingTransition(R.anim.default_anim_in, R.anim.default_anim_out);
                SplashActivity.this.finish();
                break;
            case R.id.ad_img:
                // A tap on the image of an ad without a url does nothing and leaves the countdown
                // running.
                if (launchAd != null && !launchAd.getUrl().isEmpty()) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // The ad url is handed to MainActivity rather than opened here, and no
                    // transition animation is set on this path.
                    MainActivity.launchWithUrl(SplashActivity.this, launchAd.getUrl());
                    SplashActivity.this.finish();
                }
                break;
            default:
                break;
        }
    }

    private void fetchPopAd() {
        // Skips the request when ad_pop_date holds today's date as DateUtil formats it.
        if (PrefsUtil.getString(this, "ad_pop_date") != null && PrefsUtil.getString(this, "ad_pop_date").equals(DateUtil.getToday()))
            return;
        ApiClient2.getInstance().getPopAd(new ProgressSubscriber(new ResultCallback<PopAd>() {
            @Override
            public void onSuccess(PopAd response) {

                // Only the cache is written; an error is ignored and leaves the previous ad_pop
                // value in place.
                PrefsUtil.putObject(SplashActivity.this, "ad_pop", response);
            }

            @Override
            public void onError(Throwable e) {

            }
        }, this, false));
    }

    /**
     * Caches the launch ad under ad_launch for checkAndShowAd on the next start.
     */
    private void fetchLaunchAd() {
        ApiClient2.getInstance().getLaunchAd(new ProgressSubscriber<LaunchAdResponse>(new ResultCallback<LaunchAdResponse>() {
            @Override
            public void onSuccess(LaunchAdResponse response) {
                PrefsUtil.putObject(SplashActivity.this, "ad_launch", response);
            }

            // An error leaves the earlier cached launch ad in place.
            @Override
            public void onError(Throwable e) {
            }
        }, this, false));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so a return from the settings screen fetches both ads again.
        fetchPopAd();
        fetchLaunchAd();
    }
}
