/*
 * Drives the home screen under Robolectric: the slide-out side menu, the tabs behind each menu
 * entry, the search box and filter button, the back-to-exit rule, the countdown and ad popups, and
 * the guides shown over the menu. Most tests start the screen through startHome and, after a tap,
 * call settle so fragment changes and posted work finish before anything is checked. Small helpers
 * find views in any window, list the tab fragments now visible, press keys and step the menu's
 * scroller, so each test reads as a user's sequence of taps. Popups live in windows of their own,
 * which is why shown searches every window root instead of the activity's layout.
 */
package com.valvirex.customer.home;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydsc.customer.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.valvirex.customer.AppTestBase;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.SplashActivity;
import com.valvirex.customer.base.BaseFragment;
import com.valvirex.customer.location.DeliveryMapFragment;
import com.valvirex.customer.order.ChooseShareToWXActivity;
import com.valvirex.customer.order.OrderFragment;
import com.valvirex.customer.privatedelivery.PersonalDeliveryFragment;
import com.valvirex.customer.search.SearchActivity;
import com.valvirex.customer.serverchat.ChatWindowFragment;
import com.valvirex.customer.share.ShareFragment;
import com.valvirex.customer.shop.ui.DiscountShopActivity;
import com.valvirex.customer.shop.ui.FilterDialog;
import com.valvirex.customer.shop.ui.MainFragment;
import com.valvirex.customer.user.LoginActivity;
import com.valvirex.customer.user.MineFragment;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.view.slidemenu.DragLayout;
import com.valvirex.customer.web.NoticeWebViewActivity;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ad pictures get names of their own: Glide keeps, for the whole run, a load that an earlier test left unfinished. */
public class MainActivityTest extends AppTestBase {

    /** Lets the menu's slide run frame by frame, as drawing the screen would. */
    private static void slide(MainActivity main) {
        // Sixty rounds of idle(16) followed by computeScroll stand in for sixty drawn frames; the
        // test never draws the view, so without computeScroll the menu's scroller would not
        // advance.
        for (int i = 0; i < 60; i++) {
            idle(16);
            menu(main).computeScroll();
        }
    }

    /** A view shown in any window (the screen or a popup), or null. */
    private static View shown(int id) {
        // getWindowViews is not public, so it is called by reflection; it yields the root view of
        // every window added through the window manager, popups included.
        List<View> roots = ReflectionHelpers.callInstanceMethod(WindowManagerGlobal.getInstance(), "getWindowViews");
        for (View root : roots) {
            View v = root.findViewById(id);
            // isShown also needs every parent to be visible, so a match inside a hidden or
            // dismissed layout is skipped; the first shown match wins.
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    private static DragLayout menu(MainActivity main) {
        return (DragLayout) main.findViewById(R.id.id_menu);
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** The tab fragments the user sees now. */
    private static List<Fragment> shownTabs(MainActivity main) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A tab counts only while it is added, not hidden and not detached, so a tab put away
            // by hiding and one put away by detaching are both left out; fragments that are not
            // BaseFragment are ignored.
            if (f instanceof BaseFragment && f.isAdded() && !f.isHidden() && !f.isDetached()) shown.add(f);
        }
        return shown;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void key(MainActivity main, int code) {
        // A full press, down then up, so the screen gets the same pair of events a hardware key
        // sends.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void sideMenuOpensClosesAndDrags() throws Exception {
        MainActivity main = startHome();
        View button = main.findViewById(R.id.toolbar_left_text);
        // Tapping the left toolbar button opens the menu and fades the button out; back then
        // closes the menu without leaving the screen and brings the button back to full opacity.
        button.performClick();
        slide(main);
        assertEquals(DragLayout.DragStatus.Open, menu(main).getStatus());
        assertEquals(0f, button.getAlpha(), 0.01f);
        key(main, KeyEvent.KEYCODE_BACK);
        slide(main);
        assertEquals(DragLayout.DragStatus.Close, menu(main).getStatus());
        assertEquals(1f, button.getAlpha(), 0.01f);
        assertFalse(main.isFinishing());

        // a finger drags the home screen to the right
        DragLayout layout = menu(main);
        long t = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        // The touch starts 5 pixels from the left edge at half height; ten moves 20 ms apart each
        // add 10 pixels, reaching x = 105 at t + 200, which leaves the layout mid-drag with the
        // button partly faded.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 5 + i * 10, y, 0));
        }
        assertEquals(DragLayout.DragStatus.Drag, layout.getStatus());
        assertTrue(button.getAlpha() < 1f && button.getAlpha() > 0f);
        // Lifting at x = 105 and letting the slide finish leaves the menu fully open, so this
        // 100-pixel drag is enough to open it.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 105, y, 0));
        slide(main);
        assertEquals(DragLayout.DragStatus.Open, layout.getStatus());
    }

    @Test
    public void sideMenuEntriesOpenTheirTabs() throws Exception {
        logIn();
        MainActivity main = startHome();
        assertTrue(shownTabs(main).get(0) instanceof MainFragment);
        // Each row gives a menu entry, the toolbar title it must show and the one tab fragment
        // class that must then be visible.
        Object[][] tabs = {
                {R.id.order, "我的订单", OrderFragment.class},
                {R.id.delivery, "私人配送", PersonalDeliveryFragment.class},
                {R.id.location, "配送地图", DeliveryMapFragment.class},
                {R.id.chat, "在线客服", ChatWindowFragment.class},
                {R.id.side_bar_profile, "个人中心", MineFragment.class},
                {R.id.share_gift, "分享有礼", ShareFragment.class},
        };
        // The rows run in order, so each click also proves the previous tab was put away: exactly
        // one tab may be shown after it.
        for (Object[] tab : tabs) {
            main.findViewById((Integer) tab[0]).performClick();
            settle();
            assertEquals(tab[1], title(main));
            List<Fragment> shown = shownTabs(main);
            assertEquals(1, shown.size());
            assertEquals(tab[2], shown.get(0).getClass());
        }
        Fragment share = shownTabs(main).get(0);
        main.findViewById(R.id.shop).performClick();
        settle();
        assertTrue(shownTabs(main).get(0) instanceof MainFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_view).getVisibility());
        // the share page is taken off (its view dropped), not just hidden, and comes back
        assertTrue(share.isDetached());
        assertNull(share.getView());
        main.findViewById(R.id.share_gift).performClick();
        settle();
        assertSame(share, shownTabs(main).get(0));
        assertTrue(share.getView() != null);
    }

    @Test
    public void loggedOutEntriesOpenLoginAndHomeStays() throws Exception {
        MainActivity main = startHome();
        // Without logIn, each of these entries starts the login page instead of switching tabs,
        // and the home tab stays the one shown.
        for (int id : new int[]{R.id.order, R.id.delivery, R.id.location, R.id.chat, R.id.side_bar_profile, R.id.share_gift}) {
            main.findViewById(id).performClick();
            settle();
            assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
            assertTrue(shownTabs(main).get(0) instanceof MainFragment);
        }
        main.findViewById(R.id.shop).performClick();
        // The shop entry needs no login, so it starts no activity.
        assertNull(nextStarted(main));
    }

    @Test
    public void searchBoxOpensSearchWithItsText() throws Exception {
        MainActivity main = startHome();
        EditText search = (EditText) main.findViewById(R.id.search_view);
        search.setText("川味");
        search.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // The typed text travels as search_hint, with search_type 1 and shop_item_is_second_order
        // false; the default of true makes the last check fail if that extra is missing.
        assertEquals("川味", intent.getStringExtra("search_hint"));
        assertEquals(1, intent.getIntExtra("search_type", 0));
        assertFalse(intent.getBooleanExtra("shop_item_is_second_order", true));
    }

    @Test
    public void sideBarHeaderShowsTheUser() throws Exception {
        // Built directly rather than through startHome, so the header is read before any login;
        // the controller is kept to pause and resume this same screen.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TextView name = (TextView) home.get().findViewById(R.id.username);
        assertEquals("未登录", name.getText().toString());
        logIn();
        // Pausing and resuming after logIn must refresh the header to the logged-in user's number.
        home.pause().resume();
        assertEquals("0412345678", name.getText().toString());
    }

    @Test
    public void filterButtonOpensTheShopFilter() throws Exception {
        MainActivity main = startHome();
        main.findViewById(R.id.toolbar_right_text).performClick();
        settle();
        // The right toolbar button shows the shop filter as a dialog that is already showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FilterDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = startHome();
        // The first back press only shows the exit toast.
        key(main, KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A real 2.1-second wait, just past the two-second window, so the next press counts as a
        // new first press and shows a second toast instead of exiting.
        Thread.sleep(2100);
        key(main, KeyEvent.KEYCODE_BACK);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This press comes straight after the previous one, inside the window, so the screen
        // finishes.
        key(main, KeyEvent.KEYCODE_BACK);
        assertTrue(main.isFinishing());
    }

    @Test
    public void secondOrderCountdownPopup() throws Exception {
        logIn();
        placeOrder();
        MainActivity main = startHome();
        // the side guide may come up after it, so the countdown is looked for in any window
        waitFor(() -> shown(R.id.rl_pop_second_layout) != null);
        shown(R.id.rl_pop_second_layout).performClick();
        // Tapping the countdown opens the discount shop.
        assertEquals(DiscountShopActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // it belongs to home: another tab closes it
        main.findViewById(R.id.order).performClick();
        settle();
        assertNull(shown(R.id.rl_pop_second_layout));
    }

    @Test
    public void popAdFromTheSplashShowsOnceADay() throws Exception {
        grantPermissions();
        SplashActivity.saveFirstInstall(RuntimeEnvironment.getApplication(), false);
        StubServer.setAd("launch_ad", null);
        // The pop ad has type 2 and a link written with {base}; the check on the opened page
        // expects the stub server's base URL in its place.
        StubServer.setAd("pop_ad", "{\"type\": 2, \"pic\": \"pop_link.png\", \"url\": \"{base}/notify/view/2\", \"order_id\": 0}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash stores the ad under ad_pop; waiting for it keeps home from starting before
        // the ad is known.
        waitFor(() -> PrefsUtil.getString(splash, "ad_pop") != null);
        MainActivity main = next(splash, MainActivity.class);
        waitFor(() -> shown(R.id.iv_pop_ad_image) != null);
        shown(R.id.iv_pop_ad_image).performClick();
        // Tapping the picture closes the ad popup and opens its link in NoticeWebViewActivity.
        assertNull(shown(R.id.iv_pop_ad_image));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/notify/view/2", page.getStringExtra("url"));

        // the same day, home shows no ad again
        startHome();
        settle();
        assertNull(shown(R.id.iv_pop_ad_image));
    }

    @Test
    public void popAdWithAnOrderInvitesForIt() throws Exception {
        logIn();
        grantPermissions();
        SplashActivity.saveFirstInstall(RuntimeEnvironment.getApplication(), false);
        // Type 1 with order_id 7 makes the picture open the share panel for that order instead of
        // a web page; the id reaches the panel as the string 7.
        StubServer.setAd("pop_ad", "{\"type\": 1, \"pic\": \"pop_order.png\", \"url\": \"\", \"order_id\": 7}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> PrefsUtil.getString(splash, "ad_pop") != null);
        MainActivity main = next(splash, MainActivity.class);
        waitFor(() -> shown(R.id.iv_pop_ad_image) != null);
        shown(R.id.iv_pop_ad_image).performClick();
        ChooseShareToWXActivity panel = next(main, ChooseShareToWXActivity.class);
        assertEquals("7", panel.getIntent().getStringExtra("order_id"));
        String url = server.baseUrl() + "/weixin/share/1";

        // The request recorded before the tap is kept so the wait below can tell, by identity,
        // when a new one has been sent.
        SendMessageToWX.Req before = IWXAPI.getLastReq();
        View friend = panel.findViewById(R.id.open_camare);
        assertTrue(friend.isShown());
        assertEquals("分享给微信好友", ((TextView) friend).getText().toString());
        friend.performClick();
        waitFor(() -> IWXAPI.getLastReq() != before);
        SendMessageToWX.Req sent = IWXAPI.getLastReq();
        // The friend button sends to a chat session with the share link as the web page; the
        // moments button below then sends to the timeline, with a title ending in the same link.
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        assertEquals(url, ((WXWebpageObject) sent.message.mediaObject).webpageUrl);

        View moments = panel.findViewById(R.id.open_photos);
        assertTrue(moments.isShown());
        moments.performClick();
        waitFor(() -> IWXAPI.getLastReq() != sent);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, IWXAPI.getLastReq().scene);
        assertTrue(IWXAPI.getLastReq().message.title.endsWith(url));
    }

    @Test
    public void inviteGuideShowsOnceAfterTheSideGuide() throws Exception {
        MainActivity main = startHome();
        View button = main.findViewById(R.id.toolbar_left_text);
        // The side guide popup comes up on its own after home starts.
        waitFor(() -> latestPopup() != null);
        PopupWindow sideGuide = latestPopup();
        button.performClick();
        // Opening the menu shows a second guide, a popup distinct from the side guide.
        PopupWindow inviteGuide = latestPopup();
        assertNotSame(sideGuide, inviteGuide);
        assertTrue(inviteGuide.isShowing());
        inviteGuide.dismiss();
        key(main, KeyEvent.KEYCODE_BACK);
        slide(main);
        button.performClick();
        // Reopening the menu after the guide was dismissed shows no new popup: the latest one is
        // still the invite guide.
        assertSame(inviteGuide, latestPopup());
    }

    @Test
    public void aNewHomeScreenShowsItsOwnTabs() throws Exception {
        logIn();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The order tab is opened first so that recreate has a tab other than home to restore.
        first.get().findViewById(R.id.order).performClick();
        // turned: the pages the fragment manager restores are the new screen's, and home alone is shown
        first.recreate();
        settle();
        List<Fragment> shown = shownTabs(first.get());
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof MainFragment);
        first.get().findViewById(R.id.order).performClick();
        settle();
        shown = shownTabs(first.get());
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof OrderFragment);
        // A second home screen started after the first is destroyed must open on home and switch
        // tabs on its own.
        first.pause().stop().destroy();
        MainActivity second = startHome();
        assertTrue(shownTabs(second).get(0) instanceof MainFragment);
        second.findViewById(R.id.chat).performClick();
        settle();
        assertTrue(shownTabs(second).get(0) instanceof ChatWindowFragment);
    }
}
