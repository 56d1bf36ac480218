/*
 * Shows a notice screen with a toolbar and a NoticeFragment. getLayoutId names the layout, the
 * bound toolbar fields and notification container are used in initView to set the back icon and
 * title and to place a new NoticeFragment in the container. initData and initListener have nothing
 * to do here.
 */
package com.valvirex.customer.user;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.push.NoticeFragment;

public class NotifiedActivity extends AppBaseActivity{

     @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    @Bind(R.id.notification)
    FrameLayout notification;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_notified;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // On Lollipop and later, top padding equal to the status bar height is added to the
        // content view; older versions get none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentView.findViewById(R.id.content).setPadding(0, getStatusBarHeight(), 0, 0);
        }
        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back,0,0,0);
        toolbarTitle.setText(getResources().getText(R.string.slider_item_6));
        noticeFragment = NoticeFragment.newInstance();
        showNoticeFragment(noticeFragment);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }


    FragmentManager fragmentManager;

    NoticeFragment noticeFragment;

    private void showNoticeFragment(NoticeFragment fragment) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the notification container, so a second call
        // swaps in the new fragment rather than stacking it on the old one.
        fragmentTransaction.replace(R.id.notification, fragment);
        fragmentTransaction.commit();
    }
}
