/*
 * Wraps one vertical LinearLayout in a ScrollView: a FrameLayout header holding the zoom view
 * behind the header view, then the content view. onInterceptTouchEvent decides whether a vertical
 * drag scrolls this view or goes to a list inside the content, and onTouchEvent grows the header
 * while the view sits at the top and animates it back on release. Zooming needs a positive base
 * height from setHeaderLayoutParams.
 */
package com.valvirex.customer.view.pullzoomscrollview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 头部（放大图 + 头部内容）加内容的滚动容器。在顶部下拉时放大头部图片，松手回弹。
 * 头部滑出屏幕后，向上的拖动交给内容里的列表
 */
public class PullToZoomScrollViewEx extends ScrollView {

    public interface ScrollChangedListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;
    private View zoomView;
    private View headerView;
    private View contentView;
    /**
     * MATCH_PARENT and WRAP_CONTENT are negative, so with them zooming stays off.
     */
    private int headerHeight;
    private boolean zoomEnabled = true;
    private boolean scrollIntercept = true;
    /**
     * True while a downward pull enlarges the header, so later moves keep zooming even if the
     * finger turns back up.
     */
    private boolean zooming;
    /**
     * Shared by both touch methods; onInterceptTouchEvent sets it only on DOWN, so its dy is
     * measured from the touch-down point.
     */
    private float lastY;
    private final int touchSlop;
    private ScrollChangedListener scrollChangedListener;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Filling the viewport stretches the container to at least the view's height when the
        // content is short.
        setFillViewport(true);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(rootContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        headerHeight = params.height;
        headerContainer.setLayoutParams(params);
    }

    public void setZoomView(View view) {
        if (zoomView != null) {
            headerContainer.removeView(zoomView);
        }
        zoomView = view;
        // 放大图在头部内容下面
        headerContainer.addView(view, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            headerContainer.removeView(headerView);
        }
        headerView = view;
        headerContainer.addView(view);
    }

    public void setScrollContentView(View view) {
        if (contentView != null) {
            rootContainer.removeView(contentView);
        }
        contentView = view;
        rootContainer.addView(view);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    /**
     * true 时头部还没滑出时由本控件接管上下拖动，即使手指按在内容的列表上
     */
    public void setScrollIntercept(boolean intercept) {
        scrollIntercept = intercept;
    }

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    /**
     * 已经滚动的距离
     */
    public int getMeasuredScrollHeight() {
        // Returns the scroll offset, not a measured height.
        return getScrollY();
    }

    public int getHeaderHeight() {
        // Without a fixed base height, the header's current laid-out height is used.
        return headerHeight > 0 ? headerHeight : headerContainer.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (scrollIntercept && Math.abs(dy) > touchSlop) {
                    // The header still shows until the scroll reaches its limit, e.g. a 2000 px
                    // container in an 800 px view gives 1200.
                    boolean headerShown = getScrollY() < getMaxScroll();
                    // 向上拖且头部还没滑出、或向下拖而手下的列表已在顶部：由本控件滚动
                    if ((dy < 0 && headerShown)
                            || (dy > 0 && getScrollY() > 0 && !canScrollUnder(this, ev.getX(), ev.getY() + getScrollY()))) {
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private int getMaxScroll() {
        return Math.max(0, rootContainer.getHeight() - getHeight());
    }

    /**
     * 坐标 (x, y)（相对 group 内容）下有没有还能向上滚动的子View
     */
    private static boolean canScrollUnder(ViewGroup group, float x, float y) {
        // Children are tried last to first so the one drawn on top is tested first; recursion
        // moves the point into the child's content, including its own scroll.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE || x < child.getLeft() || x >= child.getRight()
                    || y < child.getTop() || y >= child.getBottom()) {
                continue;
            }
            if (child.canScrollVertically(-1)) {
                return true;
            }
            if (child instanceof ViewGroup && canScrollUnder((ViewGroup) child,
                    x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomEnabled && zoomView != null && headerHeight > 0) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - lastY;
                    lastY = ev.getY();
                    int height = headerContainer.getLayoutParams().height;
                    // Zooming starts only at scroll 0 with a downward move and continues while
                    // zooming is set.
                    if (getScrollY() == 0 && (dy > 0 || zooming)) {
                        zooming = true;
                        // The header grows by half the finger travel and never below the base:
                        // base 300 px and a 40 px drag give 320 px.
                        setHeaderContainerHeight(Math.max(headerHeight, height + (int) (dy / 2)));
                        if (headerContainer.getLayoutParams().height > headerHeight) {
                            // Consuming the move stops ScrollView scrolling while enlarged; back
                            // at base height zooming ends and the move scrolls normally.
                            return true;
                        }
                        zooming = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (zooming) {
                        zooming = false;
                        // The header animates from its current height back to the base over 200
                        // ms, and the UP is consumed.
                        ValueAnimator back = ValueAnimator.ofInt(headerContainer.getLayoutParams().height, headerHeight);
                        back.setDuration(200);
                        back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                setHeaderContainerHeight((Integer) animation.getAnimatedValue());
                            }
                        });
                        back.start();
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderContainerHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = height;
        // Reassigning the params makes the container lay out again with the new height.
        headerContainer.setLayoutParams(params);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
