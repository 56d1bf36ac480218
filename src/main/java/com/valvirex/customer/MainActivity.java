/*
 * Runs the app's main screen: a drag-open side menu, a toolbar and tabbed content whose fragments
 * FragmentSwitcher swaps by integer index. Side-bar taps arrive in onSideBarClick, which sends
 * most items to the login screen unless a login token is stored in prefs. Each show*Tab method
 * hides every toolbar part with resetToolbar, turns on that tab's parts and background, then
 * switches the index. As the shop presenter's view, the activity shows the presenter's countdown
 * popup and ad popups. onResume rebuilds the header and the tab choice from prefs and the intent.
 * tabController is created in initData, so initData has to run before initView and before any tab
 * switch.
 */
package com.valvirex.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.avos.avoscloud.AVAnalytics;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nineoldandroids.view.ViewHelper;
import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.startup.AppManager;
import com.valvirex.customer.startup.FragmentSwitcher;
import com.valvirex.customer.net.ImageLoader;
import com.valvirex.customer.search.SearchActivity;
import com.valvirex.customer.shop.presenter.ShopContract;
import com.valvirex.customer.shop.presenter.ShopPresenterImpl;
import com.valvirex.customer.shop.ui.DiscountShopActivity;
import com.valvirex.customer.user.HeadIconListener;
import com.valvirex.customer.user.LoginActivity;
import com.valvirex.customer.util.AppConstants;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.ToastUtil;
import com.valvirex.customer.view.slidemenu.DragLayout;
import com.valvirex.customer.web.NoticeWebViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity extends AppBaseActivity implements ShopContract.ShopView, HeadIconListener {


    @Bind(R.id.comment)
    RelativeLayout toolbar;

    @Bind(R.id.head_icon)
    CircleImageView headIcon;

    @Bind(R.id.username)
    TextView username;

    @Bind(R.id.toolbar_right_text)
    TextView mToolBarRightText;

    @Bind(R.id.toolbar_left_text)
    TextView mToolbarLeftText;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    @Bind(R.id.search_view)
    EditText searchView;

    @Bind(R.id.main_container)
    RelativeLayout layout;

    @Bind(R.id.tv_tips)
    TextView textTips;

    /**
     * Time of the last Back press that showed the exit tip. It starts at 0, so the first press
     * always shows the tip instead of exiting.
     */
    private long lastBackPressTime;

    @Bind(R.id.id_menu)
    DragLayout mMenu;


    /**
     * Tab indices used in this class: 0 profile, 1 home, 2 order, 3 delivery, 4 location, 5 chat,
     * 8 share gift.
     */
    private FragmentSwitcher tabController;
    private ShopContract.ShopPresenter shopPresenter;
    private SweetAlertDialog loadingDialog;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Starts the main screen and then opens the notice page for url through
     * NoticeWebViewActivity.start with an empty second argument.
     */
    public static void launchWithUrl(Context context, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        NoticeWebViewActivity.start(context, url, "");
    }

    /**
     * Closes the side menu first if it is open, so every item leaves the menu shut. Every item
     * except shop and search needs a stored login token; without one it opens LoginActivity and
     * the tab stays as it was. Before switching, it dismisses the countdown popup.
     */
    @OnClick({R.id.side_bar_profile, R.id.shop, R.id.order, R.id.delivery, R.id.location, R.id.chat, R.id.search_view, R.id.share_gift})
    void onSideBarClick(View view) {
        if (mMenu.getStatus() == DragLayout.DragStatus.Open) {
            mMenu.close();

        }

        switch (view.getId()) {
            case R.id.shop:
                shopPresenter.onShopSelected();
                // Shop always reloads the home tab, even when home is already showing, because
                // reload is true.
                showHomeTab(true);
                break;
            case R.id.delivery:
                if (isLoggedIn()) {
                    dismissSecondOrderPopup();
                    showDeliveryTab();
                } else {
                    goToLogin();
                }

                break;

            case R.id.location:
                if (isLoggedIn()) {
                    dismissSecondOrderPopup();
                    showLocationTab();
                } else {
                    goToLogin();
                }

                break;

            case R.id.side_bar_profile:
                if (isLoggedIn()) {
                    dismissSecondOrderPopup();
                    showProfileTab();
                } else {
                    goToLogin();
                }

                break;

            case R.id.order:
                if (isLoggedIn()) {
                    dismissSecondOrderPopup();
                    showOrderTab();
                } else {
                    goToLogin();
                }

                break;
            case R.id.chat:
                if (isLoggedIn()) {
                    dismissSecondOrderPopup();
                    showChatTab();
                } else {
                    goToLogin();
                }
                break;

            case R.id.share_gift:
                if (isLoggedIn()) {
                    dismissSecondOrderPopup();
                    showShareGiftTab();
                } else {
                    goToLogin();
                }
                break;

            case R.id.search_view:
                // Opens search with whatever text the search field currently holds.
                SearchActivity.start(MainActivity.this, 1, false, searchView.getText().toString());
                break;
            default:
                break;
        }
    }

    private void showOrderTab() {
        // Skips all the work when the order tab is already current, so repeated taps and onResume
        // calls don't rebuild the toolbar or re-switch the tab. The other single-index show*Tab
        // methods follow the same guard.
        if (tabController.getCurrentIndex() != 2) {
            resetToolbar();
            layout.setBackgroundColor(getResources().getColor(R.color.main_bg));
            mToolbarLeftText.setVisibility(View.VISIBLE);
            toolbarTitle.setVisibility(View.VISIBLE);
            mToolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_sidebaricon, 0, 0, 0);
            toolbarTitle.setText(getResources().getText(R.string.slider_item_2));
            tabController.switchTab(2);
        }
    }

    private void showShareGiftTab() {
        if (tabController.getCurrentIndex() != 8) {
            resetToolbar();
            layout.setBackgroundColor(getResources().getColor(R.color.share_bg));
            mToolbarLeftText.setVisibility(View.VISIBLE);
            toolbarTitle.setVisibility(View.VISIBLE);
            mToolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_sidebaricon, 0, 0, 0);
            toolbarTitle.setText(getResources().getText(R.string.slider_item_7));
            tabController.switchTab(8);
        }
    }

    private void showProfileTab() {
        if (tabController.getCurrentIndex() != 0) {
            resetToolbar();
            // Profile, chat and delivery use a drawable background; order, location, share gift
            // and home set a plain color.
            layout.setBackground(getResources().getDrawable(R.mipmap.bg_mine));
            mToolbarLeftText.setVisibility(View.VISIBLE);
            toolbarTitle.setVisibility(View.VISIBLE);
            mToolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_sidebaricon, 0, 0, 0);
            toolbarTitle.setText(getResources().getText(R.string.personal_center));
            tabController.switchTab(0);
        }
    }

    private void showChatTab() {
        if (tabController.getCurrentIndex() != 5) {
            resetToolbar();
            layout.setBackground(getResources().getDrawable(R.mipmap.welcome_bg));
            mToolbarLeftText.setVisibility(View.VISIBLE);
            toolbarTitle.setVisibility(View.VISIBLE);
            mToolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_sidebaricon, 0, 0, 0);
            toolbarTitle.setText(getResources().getText(R.string.slider_item_5));
            tabController.switchTab(5);
        }
    }

    private void showDeliveryTab() {
        if (tabController.getCurrentIndex() != 3) {
            resetToolbar();
            layout.setBackground(getResources().getDrawable(R.mipmap.welcome_bg));
            mToolbarLeftText.setVisibility(View.VISIBLE);
            toolbarTitle.setVisibility(View.VISIBLE);
            mToolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_sidebaricon, 0, 0, 0);
            toolbarTitle.setText(getResources().getText(R.string.slider_item_3));
            tabController.switchTab(3);
        }
    }

    private void showLocationTab() {
        if (tabController.getCurrentIndex() != 4) {
            resetToolbar();
            layout.setBackgroundColor(getResources().getColor(R.color.main_bg));
            mToolbarLeftText.setVisibility(View.VISIBLE);
            toolbarTitle.setVisibility(View.VISIBLE);
            mToolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_sidebaricon, 0, 0, 0);
            toolbarTitle.setText(getResources().getText(R.string.slider_item_4));
            tabController.switchTab(4);
        }
    }

    private void showHomeTab(boolean reload) {
        // reload forces the rebuild and the switch even when index 1 is current, and it is passed
        // on to switchTab. Home is the only tab that shows the search field and the right filter
        // button, and it clears both side texts so only their icons show.
        if (reload || tabController.getCurrentIndex() != 1) {
            resetToolbar();
            layout.setBackgroundColor(getResources().getColor(R.color.main_bg));
            mToolbarLeftText.setVisibility(View.VISIBLE);
            mToolbarLeftText.setText("");
            mToolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_sidebaricon, 0, 0, 0);
            mToolBarRightText.setVisibility(View.VISIBLE);
            mToolBarRightText.setText("");
            mToolBarRightText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_filter, 0, 0, 0);
            searchView.setVisibility(View.VISIBLE);
            tabController.switchTab(1, reload);
        }
    }

    private void showDefaultHome() {
        showHomeTab(false);
    }

    /**
     * Hides every toolbar part, so each show*Tab method only has to turn on what its tab uses.
     */
    private void resetToolbar() {
        mToolbarLeftText.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);
        mToolbarLeftText.setVisibility(View.GONE);
        mToolBarRightText.setVisibility(View.GONE);

    }

    /**
     * A login counts only when a login_token entry is present in prefs; its value is never checked
     * here.
     */
    private boolean isLoggedIn() {
        return PrefsUtil.getString(this, "login_token") != null;
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created here because initView's showDefaultHome and later tab switches read it.
        tabController = FragmentSwitcher.getInstance(this);

    }

    @Override
    public void setSearchText(String name) {
        searchView.setText(name);
    }

    protected void prepareViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android needs window features requested before content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadHeadIcon(String url, boolean reload) {
        // Only loads when reload is false. url is relative and gets AppConstants.photoStaticUrl
        // prefixed to it.
        if (!reload) {
            ImageLoader.load(this, AppConstants.photoStaticUrl + url, headIcon);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        prepareViews();
        shopPresenter = new ShopPresenterImpl(this, this);
        contentView.setBackgroundResource(R.mipmap.welcome_bg);

        // On API 21 and up, pushes the main container down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layout.setPadding(0, getStatusBarHeight(), 0, 0);
        }

        mToolbarLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.open();
                // Opening the menu from the toolbar button is also the one place the invite guide
                // can appear.
                showGuidePopup();

            }
        });

        // Shows the home tab without a forced reload, which needs tabController from initData.
        showDefaultHome();

        mMenu.setDragListener(new DragLayout.DragListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onDrag(float percent) {
                // fade the menu button out while the menu is dragged open
                ViewHelper.setAlpha(mToolbarLeftText, 1 - percent);
            }
        });


        mToolBarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button has no fixed action; the fragment currently showing decides
                // what it does.
                tabController.getCurrentFragment().onRightButtonClick(v);
            }
        });


        // Posting the loads defers them until the current setup has finished and the toolbar is
        // attached. The presenter's callbacks anchor popups on the toolbar.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                shopPresenter.loadInitialData();
                shopPresenter.loadAdvertisement();

            }
        });


    }

    /**
     * The single countdown popup. It is null until first shown and set back to null each time it
     * is dismissed, so it is rebuilt on the next show.
     */
    PopupWindow popupWindow;

    @Override
    public void showSecondOrderPopup(long time) {
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_second_order, null, false);
            CountdownView countdownView = (CountdownView) view.findViewById(R.id.cv_pop_second_time);
            countdownView.start(time);
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    dismissSecondOrderPopup();
                }
            });
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_pop_second_layout);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Tapping the popup body opens DiscountShopActivity but leaves the popup in
                    // place.
                    intent.setClass(getActivityContext(), DiscountShopActivity.class);
                    startActivity(intent);
                }
            });
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setClippingEnabled(false);
            popupWindow.showAtLocation(toolbar, Gravity.BOTTOM | Gravity.RIGHT, 30, 300);


        } else {
            // A popup that is already showing is left alone, and the new time is ignored. Because
            // dismissal nulls the field, this branch only runs for a popup that exists but was
            // hidden some other way.
            if (!popupWindow.isShowing()) {
                CountdownView countdownView = (CountdownView) popupWindow.getContentView().findViewById(R.id.cv_pop_second_time);
                countdownView.updateShow(time);
                countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        dismissSecondOrderPopup();
                    }
                });
                popupWindow.showAtLocation(toolbar, Gravity.BOTTOM | Gravity.RIGHT, 30, 300);
            }


        }

    }

    @Override
    public void showAdPopup(String url) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_ad_second_order, null, false);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);

        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_pop_ad_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ImageLoader.load(MainActivity.this, url, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, GlideAnimation<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
                // The toolbar's parent is the anchor, and with NO_GRAVITY at 0,0 the full-screen
                // popup covers it from the top-left.
                popupWindow.showAtLocation((View) toolbar.getParent(), Gravity.NO_GRAVITY, 0, 0);
            }
        });

        ImageView closeImage = (ImageView) view.findViewById(R.id.iv_pop_ad_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


    }

    @Override
    public void showAdPopupWithOrder(String url, final String orderId) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_ad_second_order, null, false);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);

        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_pop_ad_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // orderId is parsed with Integer.valueOf at click time, so a non-numeric id throws
                // NumberFormatException then, not when the popup is built.
                shopPresenter.onAdClicked(Integer.valueOf(orderId));
            }
        });

        ImageLoader.load(MainActivity.this, url, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, GlideAnimation<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
                popupWindow.showAtLocation((View) toolbar.getParent(), Gravity.NO_GRAVITY, 0, 0);
            }
        });

        ImageView closeImage = (ImageView) view.findViewById(R.id.iv_pop_ad_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    @Override
    public void showAdPopupWithLink(String url, final String link) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_ad_second_order, null, false);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);

        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_pop_ad_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                NoticeWebViewActivity.start(MainActivity.this, link, "");
            }
        });

        ImageLoader.load(MainActivity.this, url, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, GlideAnimation<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
                popupWindow.showAtLocation((View) toolbar.getParent(), Gravity.NO_GRAVITY, 0, 0);
            }
        });

        ImageView closeImage = (ImageView) view.findViewById(R.id.iv_pop_ad_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }


    public void toggleMenu(boolean isOpen) {
        mMenu.toggle(isOpen);
    }

    public Context getActivityContext() {
        return this;
    }

    @Override
    public void dismissSecondOrderPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            CountdownView countdownView = (CountdownView) popupWindow.getContentView().findViewById(R.id.cv_pop_second_time);
            countdownView.stop();
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void showGuidePopup() {
        // Shows the invite guide at most once: only after the side guide flag has been stored and
        // before the invite flag exists. Storing the invite flag right after showing keeps later
        // menu openings from showing it again.
        if (PrefsUtil.getString(getApplicationContext(), "IS_SHOW_GUIDE_SIDE") != null &&
                PrefsUtil.getString(getApplicationContext(), "IS_SHOW_GUIDE_INVITE") == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_invite, null, false);
            final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            // any touch dismisses the guide
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.dismiss();
                    // Returning false lets the touch carry on to the popup after dismiss has been
                    // requested.
                    return false;
                }
            });
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.showAtLocation(mToolbarLeftText, Gravity.NO_GRAVITY, 0, 0);
            PrefsUtil.putString(getApplicationContext(), "IS_SHOW_GUIDE_INVITE", "true");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Removes any showing countdown popup and stops its timer when the activity is destroyed.
        dismissSecondOrderPopup();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMenu.getStatus() == DragLayout.DragStatus.Open) {
                mMenu.close();
            } else {
                if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
                    // 退出app
                    AppManager.getInstance().exitApp();
                } else {
                    lastBackPressTime = System.currentTimeMillis();
                    ToastUtil.show(this, getString(R.string.exit_tips), 4);
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume's getIntent see the new extras, such as
        // openShareGift.
        setIntent(intent);

        Logger.getInstance().log("on new intent");

    }

    @Override
    protected void onResume() {
        Logger.getInstance().log("on resume");
        super.onResume();

        String username_str = PrefsUtil.getString(this, "phone_number");
        String iconUrl = PrefsUtil.getString(this, "head_icon");
        // The load_list entry is not cleared here, so while it stays in prefs every resume goes to
        // the order tab, unless it is already current.
        if (PrefsUtil.getString(this, "load_list") != null) {
            Logger.getInstance().log("load_list is not null");
            showOrderTab();
        }

        if (getIntent().getBooleanExtra("openShareGift", false)) {
            showShareGiftTab();
            // The extra is removed once used, so later resumes with the same intent don't reopen
            // the share gift tab.
            getIntent().removeExtra("openShareGift");
        }

        if (PrefsUtil.getString(this, "login_token") != null) {
            Logger.getInstance().log("icon:" + iconUrl);
            // With no stored icon path, the header shows the default picture; otherwise it loads
            // the path with that default.
            if (TextUtils.isEmpty(iconUrl)) {
                headIcon.setImageResource(R.mipmap.headpic_default);
            } else {
                ImageLoader.load(this, AppConstants.photoStaticUrl + iconUrl, R.mipmap.headpic_default, headIcon, null);
            }

            username.setText(username_str);
            textTips.setVisibility(View.VISIBLE);
        } else {

            username.setText(getText(R.string.no_login));
            headIcon.setImageResource(R.mipmap.headpic_default);
            textTips.setVisibility(View.VISIBLE);

            // When logged out, every resume forces a home reload, and this runs after the order
            // and share gift checks above, so home wins.
            showHomeTab(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AVAnalytics.trackAppOpened(getIntent());
        // onStart runs before onResume, so this refresh happens only if home was already the
        // current tab and a login token is stored.
        if (tabController.getCurrentIndex() == 1 && isLoggedIn())
            shopPresenter.refreshOnStart();

    }
}
