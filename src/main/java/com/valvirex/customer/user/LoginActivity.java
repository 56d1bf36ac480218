/*
 * Hosts a two-page pager with a login fragment on page 0 and a registration fragment on page 1,
 * and two radio buttons that act as tabs. initView uses the launching intent to choose how the
 * login fragment is built. With no login type, the fragment finishes this screen after logging in.
 * With credentials from launch, it logs in at once. Radio clicks move the pager, and pager swipes
 * check the matching radio, so the two stay in step; the cancel view closes the screen.
 */
package com.valvirex.customer.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.user.adapter.ViewPagerAdapter;
import com.valvirex.customer.util.Logger;

import java.util.ArrayList;

public class LoginActivity extends AppBaseActivity {


    private ArrayList<Fragment> fragments;

    @Bind(R.id.viewpager)
    ViewPager viewpager;

    @Bind(R.id.btn_login)
    RadioButton mBtnLogin;

    @Bind(R.id.btn_register)
    RadioButton mBtnRegister;


    LoginFragment loginFragment;
    RegisterFragment registerFragment;

    /**
     * Opens the login screen prefilled with the given credentials.
     */
    public static void launch(Context context,
                              String loginNumber, String logPass, String loginType) {
        Logger.getInstance().debug(loginNumber);
        // These extra keys must match the ones initView reads back, spelled exactly as here.
        final Intent i = new Intent(context, LoginActivity.class);
        i.putExtra("login_number", loginNumber);
        i.putExtra("logn_pass", logPass);
        i.putExtra("login_type", loginType);
        context.startActivity(i);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle state) {

        // List order fixes the page indices: the login fragment must be added first and the
        // register fragment second, because onPageSelected and click address them as 0 and 1.
        fragments = new ArrayList<>();

        final Intent i = getIntent();
        if (i != null) {
            final String login_type = i.getStringExtra("login_type");
            // A missing login_type extra selects the type-1 fragment, which finishes this activity
            // after a successful login. Any non-null type instead passes the stored number and
            // password on, and the fragment submits them as soon as its view is created.
            if (login_type == null) {
                loginFragment = LoginFragment.newInstanceWithType(1);
                fragments.add(loginFragment);
            } else {
                final String loginNumber = i.getStringExtra("login_number");
                final String logPass = i.getStringExtra("logn_pass");
                Logger.getInstance().debug(loginNumber);
                loginFragment = LoginFragment.newInstanceWithCredentials(loginNumber,logPass);
                fragments.add(loginFragment);
            }
        } else {
            Logger.getInstance().debug("intent is null");
            loginFragment = new LoginFragment();
            fragments.add(loginFragment);
        }



        registerFragment = new RegisterFragment();
        fragments.add(registerFragment);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab in step with swipes; only positions 0 and 1 exist, because exactly
                // two fragments are added above.
                if (position == 0) {
                    mBtnLogin.setChecked(true);
                }
                if (position == 1) {
                    mBtnRegister.setChecked(true);
                }
            }
        });


    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle extras) {

    }


    @OnClick({R.id.bt_logincancel, R.id.btn_login, R.id.btn_register})
    void click(View view) {
        // Cancel finishes the activity; each tab button scrolls the pager, with animation, to the
        // page matching its index in fragments.
        switch (view.getId()) {
            case R.id.bt_logincancel:
                LoginActivity.this.finish();
                break;
            case R.id.btn_login:
                viewpager.setCurrentItem(0, true);
                break;
            case R.id.btn_register:
                viewpager.setCurrentItem(1, true);
                break;
        }
    }
}
