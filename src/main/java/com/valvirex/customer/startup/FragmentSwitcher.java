/*
 * Keeps one switcher per hosting activity that shows one tab page at a time in R.id.container.
 * getInstance rebuilds the switcher when the activity changes, and the constructor picks up pages
 * the fragment manager restored under tags 0 to 8. switchTab hides every cached page, detaching
 * the share page instead, then in the same transaction adds a new page under its index tag or
 * shows the cached one. It records the index once the commit goes through. The activity is held
 * weakly, so a switch after it has been collected does nothing.
 */
package com.valvirex.customer.startup;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sydsc.customer.R;
import com.valvirex.customer.base.BaseActivity;
import com.valvirex.customer.base.BaseFragment;
import com.valvirex.customer.location.DeliveryMapFragment;
import com.valvirex.customer.order.OrderFragment;
import com.valvirex.customer.privatedelivery.PersonalDeliveryFragment;
import com.valvirex.customer.serverchat.ChatWindowFragment;
import com.valvirex.customer.share.ShareFragment;
import com.valvirex.customer.shop.ui.MainFragment;
import com.valvirex.customer.user.MineFragment;
import com.valvirex.customer.util.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment切换器
 */
public class FragmentSwitcher {

    /**
     * Weak, so the static instance does not keep a finished activity alive; getInstance compares
     * it by identity.
     */
    private final WeakReference<Context> contextRef;
    private static FragmentSwitcher instance;

    /**
     * -1 until the first successful switch, and getCurrentFragment returns null until then.
     */
    private int currentIndex = -1;

    /**
     * Index to page, shared by hideAllFragments, switchTab and getCurrentFragment; fragment tags
     * use the same index.
     */
    private Map<Integer, BaseFragment> fragments = new HashMap<>();

    private FragmentSwitcher(Context context) {
        this.contextRef = new WeakReference<>(context);
        // A recreated activity (after a rotation) gets the old pages back from its fragment manager:
        // they are cached again under the index their tag names, so they are hidden and shown too.
        FragmentManager manager = ((BaseActivity) context).getSupportFragmentManager();
        for (int index = 0; index <= 8; index++) {
            Fragment restored = manager.findFragmentByTag(String.valueOf(index));
            if (restored != null) {
                fragments.put(index, (BaseFragment) restored);
            }
        }
    }

    /**
     * A call with another activity (a new MainActivity) starts a fresh switcher for it.
     */
    public static FragmentSwitcher getInstance(Context context) {
        // Also rebuilds when the old activity has been collected, since get() then returns null,
        // which differs from the argument.
        if (null == instance || instance.contextRef.get() != context) {
            instance = new FragmentSwitcher(context);
        }
        return instance;
    }

    /**
     * 隐藏已打开的所有fragment
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (transaction == null) return;
        for (Map.Entry<Integer, BaseFragment> entry : fragments.entrySet()) {
        // The share page is detached rather than hidden, which tears down its view; switchTab
        // attaches it again.
        if(entry.getValue() instanceof ShareFragment){
            transaction.detach(entry.getValue());

        }else {
            transaction.hide(entry.getValue());
        }
}

    }

    /**
     * 生成目标页
     */
    private BaseFragment createFragment(int index) {
        BaseFragment fragment = null;
        // Indexes 6 and 7 and anything outside 0 to 8 give null, which switchTab turns into an
        // exception.
        switch (index) {
            case 0:
                fragment = MineFragment.newInstance();
                break;
            case 1:
                fragment = MainFragment.newInstance();
                break;
            case 2:
                fragment = OrderFragment.newInstance();
                break;
            case 3:
                fragment = PersonalDeliveryFragment.newInstance();
                break;
            case 4:
                fragment = DeliveryMapFragment.createFragment();
                break;
            case 5:
                fragment = ChatWindowFragment.newInstance();
                break;
            case 8: //我要分享
                fragment = ShareFragment.newInstance();
                break;
            default:
                break;
        }

        return fragment;
    }


    public int getCurrentIndex() {
        return currentIndex;
    }

    public void switchTab(int index) {
        switchTab(index, false);
    }


    public void switchTab(int index, boolean force) {
        // force runs the transaction even when the index is already the current tab.
        if (currentIndex == index && !force) return;
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        FragmentTransaction transaction =
                ((BaseActivity) context).getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        // Example: the first switchTab(2) creates OrderFragment and adds it under tag "2"; a later
        // switchTab(2) from another tab only shows it.
        boolean created = !fragments.containsKey(index);
        if (created) {
            BaseFragment f = createFragment(index);
            if (f == null) {
                // Thrown before the commit, so the hides queued above never take effect.
                throw new IllegalArgumentException("illegal argument index,can't find fragment");
            }
            fragments.put(index, f);
            transaction.add(R.id.container, fragments.get(index), String.valueOf(index));
        } else {
            // Index 8 was detached by hideAllFragments, so it must be attached, not shown.
            if (index == 8) {
                transaction.attach(fragments.get(index));
            } else {
                transaction.show(fragments.get(index));
            }

        }
        // Set once the commit is taken. If it fails it is logged, currentIndex keeps the old tab
        // and a page made for this switch leaves the cache.
        try {
            transaction.commit();
            currentIndex = index;
        } catch (Exception e) {
            Logger.getInstance().error("ft commit error :" + e.getMessage());
            if (created) {
                fragments.remove(index);
            }
        }
    }

    public BaseFragment getCurrentFragment(){
        return fragments.get(currentIndex);
    }
}
