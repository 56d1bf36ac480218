/*
 * Moves all children by one vertical offset as the user pulls: a positive offset reveals the
 * header above the content, a negative one the footer below it. dispatchTouchEvent turns finger
 * motion into offset changes through movePos, which moves status from INIT to PREPARE and, past
 * the threshold, to LOADING via performRefresh; refreshComplete sets COMPLETE, and reaching offset
 * 0 again resets to INIT. ptrHandler decides whether a pull may start and is told when loading
 * begins, while the UI handlers picked by activeHandlers hear every status and position change.
 * Release, autoRefresh and refreshComplete animate the offset through one shared ValueAnimator.
 */
package com.valvirex.customer.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.valvirex.customer.view.pulltorefresh.indicator.PullIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、上拉加载更多的容器。XML 里的子View是内容，头部和底部由 setHeaderView / setFooterView 加入，
 * 跟随状态变化的控件用 addPtrUIHandler 注册。
 */
public class PtrFrameLayout extends ViewGroup {

    public enum PtrMode {
        REFRESH, BOTH
    }

    // 状态值和 PullUiHandler.onUIPositionChange 收到的 status 一致
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private View headerView;
    private View footerView;
    private View content;
    private PtrHandler ptrHandler;
    private final List<PullUiHandler> uiHandlers = new ArrayList<>();
    private final PullIndicator indicator = new PullIndicator();
    private PtrMode mode = PtrMode.REFRESH;
    private byte status = PTR_STATUS_INIT;

    /**
     * 内容的偏移：大于 0 拉出了头部，小于 0 拉出了底部
     */
    private int offset;
    /**
     * Running total of finger travel divided by resistance, kept as a float so sub-pixel moves add
     * up before movePos rounds it.
     */
    private float dragOffset;
    /**
     * 当前这次拉动或刷新属于头部（下拉刷新）还是底部（上拉加载）
     */
    private boolean pullingHeader = true;
    /**
     * Set between DOWN and UP/CANCEL; while set, refreshComplete leaves the header or footer open
     * and autoRefresh's delayed move is skipped.
     */
    private boolean underTouch;
    /**
     * True once the children have been sent ACTION_CANCEL for the current pull.
     */
    private boolean dragging;
    private float lastY;
    private float downY;
    private final int touchSlop;
    private ValueAnimator scroller;

    private boolean pullToRefresh;
    private boolean keepHeaderWhenRefresh;
    private boolean interceptEventWhileWorking;
    private int durationToBack = 200;
    private int durationToClose = 1000;
    /**
     * 1.7 means 17 px of finger travel moves the content 10 px.
     */
    private float resistance = 1.7f;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first XML child becomes the content; header and footer are added later.
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addPtrUIHandler(PullUiHandler handler) {
        uiHandlers.add(handler);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    /**
     * BOTH 时内容滚到底部后可以上拉加载更多
     */
    public void setMode(PtrMode mode) {
        this.mode = mode;
    }

    /**
     * true: 拉过刷新位置就开始刷新；false: 松手后才刷新
     */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public boolean isPullToRefresh() {
        return pullToRefresh;
    }

    /**
     * 刷新时头部停留在可见位置，否则头部收回，刷新在后台进行
     */
    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    /**
     * 刷新或加载进行中时吃掉拖动事件，内容不再滚动
     */
    public void setInterceptEventWhileWorking(boolean intercept) {
        interceptEventWhileWorking = intercept;
    }

    /**
     * 松手后回到停留位置的时间
     */
    public void setDurationToBack(int duration) {
        durationToBack = duration;
    }

    /**
     * 刷新完成后收起的时间
     */
    public void setDurationToClose(int duration) {
        durationToClose = duration;
    }

    /**
     * 手指移动距离与内容移动距离之比
     */
    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    /**
     * 拉过头部（或底部）高度的 1.2 倍即可刷新
     */
    public int getOffsetToRefresh() {
        View view = pullingHeader ? headerView : footerView;
        // A header measured at 100 px gives a threshold of 120 px; a missing view gives 0.
        return view == null ? 0 : (int) (view.getMeasuredHeight() * 1.2f);
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    /**
     * 不用拉动直接开始下拉刷新
     */
    public void autoRefresh() {
        if (status != PTR_STATUS_INIT) {
            return;
        }
        // Choosing the header side before activeHandlers keeps the footer's handler out of these
        // callbacks.
        pullingHeader = true;
        status = PTR_STATUS_PREPARE;
        for (PullUiHandler handler : activeHandlers()) {
            handler.onUIRefreshPrepare(this);
        }
        performRefresh();
        // 头部要等布局后才有高度
        post(new Runnable() {
            @Override
            public void run() {
                // The move is skipped if loading already finished or a finger is down.
                if (status == PTR_STATUS_LOADING && !underTouch) {
                    animateTo(restingOffset(), durationToBack);
                }
            }
        });
    }

    /**
     * 刷新或加载结束，收起头部或底部
     */
    public void refreshComplete() {
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        status = PTR_STATUS_COMPLETE;
        for (PullUiHandler handler : activeHandlers()) {
            handler.onUIRefreshComplete(this, pullingHeader);
        }
        // 手指还按着时等松手再收起
        if (!underTouch) {
            // Moving to 0 ends in onBackToTop, which turns COMPLETE into INIT; with a finger down,
            // ACTION_UP sees COMPLETE and closes it then.
            animateTo(0, durationToClose);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView || child == footerView) {
                // Header and footer get an open height so they report the natural height used by
                // getOffsetToRefresh and restingOffset.
                measureChild(child, widthMeasureSpec, unspecified);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == headerView) {
                // The header lies just above the top edge and the footer just below the bottom;
                // applying offset here keeps a relayout from undoing movePos.
                child.layout(0, offset - h, w, offset);
            } else if (child == footerView) {
                child.layout(0, height + offset, w, height + offset + h);
            } else {
                int left = getPaddingLeft();
                int top = getPaddingTop() + offset;
                child.layout(left, top, left + w, top + h);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || ptrHandler == null || content == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                underTouch = true;
                dragging = false;
                downY = lastY = e.getY();
                // Touching stops a running animation, and dragOffset restarts from the current
                // offset so the content is picked up where it stopped.
                if (scroller != null) {
                    scroller.cancel();
                }
                dragOffset = offset;
                super.dispatchTouchEvent(e);
                // Returning true even if no child wants DOWN keeps later MOVE and UP events coming
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - lastY;
                lastY = e.getY();
                if (status == PTR_STATUS_LOADING && interceptEventWhileWorking) {
                    return true;
                }
                // Already offset, e.g. a header kept open while loading, moves adjust offset
                // without these start checks.
                if (offset == 0) {
                    // 新的拉动只在空闲时开始，方向由内容能否继续滚动决定
                    if (status != PTR_STATUS_INIT || Math.abs(e.getY() - downY) < touchSlop) {
                        return super.dispatchTouchEvent(e);
                    }
                    // A downward move pulls the header when the handler allows a refresh; an
                    // upward move in BOTH mode pulls the footer when it allows loading more.
                    if (dy > 0 && headerView != null
                            && ptrHandler.checkCanDoRefresh(this, content, headerView)) {
                        pullingHeader = true;
                    } else if (dy < 0 && mode == PtrMode.BOTH && footerView != null
                            && ptrHandler.checkCanDoLoadMore(this, content, footerView)) {
                        pullingHeader = false;
                    } else {
                        return super.dispatchTouchEvent(e);
                    }
                    dragOffset = 0;
                    if (!dragging) {
                        dragging = true;
                        // Children get ACTION_CANCEL once, ending their own scroll or press before
                        // this view takes over.
                        sendEvent(e, MotionEvent.ACTION_CANCEL);
                    }
                }
                dragOffset += dy / resistance;
                // Clamping stops a header pull from becoming a footer pull; pushing back past 0
                // stops at 0.
                dragOffset = pullingHeader ? Math.max(0, dragOffset) : Math.min(0, dragOffset);
                movePos(Math.round(dragOffset));
                // 推回起点后把后续事件交还给内容
                if (offset == 0 && dragging) {
                    dragging = false;
                    // A synthetic ACTION_DOWN lets the content start a fresh gesture with the next
                    // moves.
                    sendEvent(e, MotionEvent.ACTION_DOWN);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                underTouch = false;
                // COMPLETE at offset 0 also goes through onRelease, so animateTo can reset it to
                // INIT.
                if (offset != 0 || status == PTR_STATUS_COMPLETE) {
                    onRelease();
                }
                if (dragging) {
                    dragging = false;
                    // The UP is swallowed because the children already got ACTION_CANCEL.
                    return true;
                }
                return super.dispatchTouchEvent(e);
        }
        return super.dispatchTouchEvent(e);
    }

    private void sendEvent(MotionEvent source, int action) {
        // A copy is changed so the caller's event keeps its action; it is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(source);
        event.setAction(action);
        super.dispatchTouchEvent(event);
        event.recycle();
    }

    private void onRelease() {
        // Without pullToRefresh this is where a pull past the threshold starts loading; a short
        // pull just closes.
        if (status == PTR_STATUS_PREPARE && indicator.getCurrentPos() >= getOffsetToRefresh()) {
            performRefresh();
        }
        if (status == PTR_STATUS_LOADING) {
            animateTo(restingOffset(), durationToBack);
        } else {
            animateTo(0, durationToBack);
        }
    }

    /**
     * 刷新进行中停留的位置：底部总是露出；头部只有 keepHeaderWhenRefresh 时露出
     */
    private int restingOffset() {
        if (pullingHeader) {
            return keepHeaderWhenRefresh && headerView != null ? headerView.getMeasuredHeight() : 0;
        }
        // A 60 px footer rests at -60 while loading.
        return footerView == null ? 0 : -footerView.getMeasuredHeight();
    }

    private void performRefresh() {
        status = PTR_STATUS_LOADING;
        for (PullUiHandler handler : activeHandlers()) {
            handler.onUIRefreshBegin(this);
        }
        if (ptrHandler != null) {
            if (pullingHeader) {
                ptrHandler.onRefreshBegin(this);
            } else {
                ptrHandler.onLoadMoreBegin(this);
            }
        }
    }

    private void movePos(int to) {
        if (to == offset) {
            return;
        }
        // Leaving 0 from idle is what starts a pull.
        if (offset == 0 && status == PTR_STATUS_INIT) {
            status = PTR_STATUS_PREPARE;
            for (PullUiHandler handler : activeHandlers()) {
                handler.onUIRefreshPrepare(this);
            }
        }
        int delta = to - offset;
        offset = to;
        for (int i = 0; i < getChildCount(); i++) {
            // Children are shifted in place, so a move needs no layout pass.
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
        // The indicator gets the distance on either side as a positive number.
        indicator.setCurrentPos(Math.abs(offset));
        for (PullUiHandler handler : activeHandlers()) {
            handler.onUIPositionChange(this, underTouch, status, indicator);
        }
        // With pullToRefresh on, loading starts the moment a held pull passes the threshold.
        if (pullToRefresh && underTouch && status == PTR_STATUS_PREPARE
                && indicator.getCurrentPos() >= getOffsetToRefresh()) {
            performRefresh();
        }
        if (offset == 0) {
            onBackToTop();
        }
    }

    /**
     * 回到起点：没在刷新就复位
     */
    private void onBackToTop() {
        // LOADING is left alone, so a header closed during loading without keepHeaderWhenRefresh
        // stays LOADING until refreshComplete.
        if (status == PTR_STATUS_PREPARE || status == PTR_STATUS_COMPLETE) {
            status = PTR_STATUS_INIT;
            for (PullUiHandler handler : activeHandlers()) {
                handler.onUIReset(this);
            }
        }
    }

    private void animateTo(int to, int duration) {
        if (scroller != null) {
            scroller.cancel();
        }
        if (to == offset) {
            // Already at 0, the reset still runs so COMPLETE returns to INIT without an animation.
            if (offset == 0) {
                onBackToTop();
            }
            return;
        }
        scroller = ValueAnimator.ofInt(offset, to);
        scroller.setDuration(duration);
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                movePos((Integer) animation.getAnimatedValue());
            }
        });
        scroller.start();
    }

    /**
     * 底部控件只收上拉加载的回调，其余的收下拉刷新的回调
     */
    private List<PullUiHandler> activeHandlers() {
        List<PullUiHandler> handlers = new ArrayList<>();
        for (PullUiHandler handler : uiHandlers) {
            // Compared by identity: the footer's handler is included only for a footer pull, every
            // other handler only for a header pull.
            if ((handler == footerView) != pullingHeader) {
                handlers.add(handler);
            }
        }
        return handlers;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops animation updates from calling movePos after the view leaves the
        // window.
        if (scroller != null) {
            scroller.cancel();
        }
    }
}
