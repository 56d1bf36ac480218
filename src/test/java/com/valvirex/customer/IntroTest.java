/*
 * Checks the intro screen of CustomerWelcomeActivity: five pages with one indicator each, and the
 * title and description shown for each page. It also checks that the start button appears only on
 * the last page and leads home, and that a later splash skips the intro. Back is ignored, and only
 * a swipe past the last page longer than a quarter of the screen leaves.
 */
package com.valvirex.customer;

import android.support.v4.view.ViewPager;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydsc.customer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntroTest extends AppTestBase {

    private CustomerWelcomeActivity startIntro() {
        return Robolectric.buildActivity(CustomerWelcomeActivity.class).setup().get();
    }

    private static ViewPager pager(CustomerWelcomeActivity intro) {
        return (ViewPager) intro.findViewById(R.id.welcome_pager);
    }

    /** A finger swipe on the pager from x to x - dx. */
    private static void swipeLeft(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        // Starts 5 px from the right edge, moves half the distance at 50 ms and lifts at the full
        // distance at 100 ms.
        float x = view.getWidth() - 5, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - dx / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - dx, y, 0));
    }

    @Test
    public void fivePagesThenHomeAndLaterStartsSkipTheIntro() throws Exception {
        grantPermissions();
        CustomerWelcomeActivity intro = startIntro();
        TextView title = (TextView) intro.findViewById(R.id.title);
        TextView desc = (TextView) intro.findViewById(R.id.desc);
        View button = intro.findViewById(R.id.slider5_btn);
        // Both the adapter and the indicator group hold five items.
        assertEquals(5, pager(intro).getAdapter().getCount());
        assertEquals(5, ((ViewGroup) intro.findViewById(R.id.tipsViewGroup)).getChildCount());
        assertEquals(intro.getString(R.string.welcome_paper_title_1), title.getText().toString());
        // A not-VISIBLE check holds for both GONE and INVISIBLE.
        assertTrue(button.getVisibility() != View.VISIBLE);
        int[] titles = {R.string.welcome_paper_title_2, R.string.welcome_paper_title_3, R.string.welcome_paper_title_4, R.string.welcome_paper_title_5};
        int[] descs = {R.string.welcome_paper_desc_2, R.string.welcome_paper_desc_3, R.string.welcome_paper_desc_4, R.string.welcome_paper_desc_5};
        // Pages 1 to 4 read entries page-1 of the arrays; the button must be visible only at page
        // 4, the fifth.
        for (int page = 1; page <= 4; page++) {
            pager(intro).setCurrentItem(page);
            assertEquals(intro.getString(titles[page - 1]), title.getText().toString());
            assertEquals(intro.getString(descs[page - 1]), desc.getText().toString());
            assertEquals(page == 4, button.getVisibility() == View.VISIBLE);
        }
        button.performClick();
        assertTrue(intro.isFinishing());
        next(intro, MainActivity.class);

        // A splash run after the intro routes straight home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        next(splash, MainActivity.class);
    }

    @Test
    public void backIsSwallowedAndOnlyASwipePastTheLastPageLeaves() throws Exception {
        CustomerWelcomeActivity intro = startIntro();
        intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(intro.isFinishing());

        Point screen = new Point();
        intro.getWindowManager().getDefaultDisplay().getSize(screen);
        // A quarter of the screen width is the distance the swipes here are measured against.
        float quarter = screen.x / 4f;
        // On the first page, a long swipe just turns the page.
        swipeLeft(pager(intro), quarter + 5);
        assertFalse(intro.isFinishing());
        // Lets the page animation end before the jump.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Jumps to the last page without animating.
        pager(intro).setCurrentItem(4, false);
        // Twenty pixels short of a quarter: the screen stays.
        swipeLeft(pager(intro), quarter - 20);
        assertFalse(intro.isFinishing());
        // Five pixels past a quarter on the last page: the screen finishes and starts home.
        swipeLeft(pager(intro), quarter + 5);
        assertTrue(intro.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
