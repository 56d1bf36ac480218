/*
 * Turns two stacked children into a slide-out menu: ViewDragHelper drags the main view right
 * between 0 and range, and dragging the menu moves the main view instead. Every position change,
 * whether from a finger, a release or open()/close(), goes through onViewPositionChanged into
 * dispatchDrag. dispatchDrag turns mainLeft into a fraction, moves, scales and fades the menu from
 * it, reports it to the listener and derives status. Settle animations advance only through
 * computeScroll. Touches are refused while locked and closed.
 */
package com.valvirex.customer.view.slidemenu;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：第一个子View是菜单，第二个是主界面。主界面向右拖出菜单，菜单随之缩放渐显
 */
public class DragLayout extends FrameLayout {

    /**
     * Set only in dispatchDrag, from mainLeft: Close at exactly 0, Open at exactly range, Drag
     * anywhere between.
     */
    public enum DragStatus {
        Open, Close, Drag
    }

    /**
     * onDrag fires on every position change; onOpen and onClose fire only when status actually
     * changes.
     */
    public interface DragListener {
        void onOpen();

        void onClose();

        /**
         * percent 为 0 时关闭，1 时完全打开
         */
        void onDrag(float percent);
    }

    private final ViewDragHelper dragHelper;
    private View menuView;
    private View mainView;
    /**
     * Drag distance in pixels, 60% of the width (1080 wide gives 648); it stays 0 until the first
     * size change, which dispatchDrag treats as percent 0.
     */
    private int range;
    /**
     * The main view's left edge, kept across layout passes so that onLayout puts the main view
     * back where the drag left it.
     */
    private int mainLeft;
    private DragStatus status = DragStatus.Close;
    private DragListener dragListener;
    /**
     * 为 true 时主界面的拖动交给内容（比如地图），菜单只能用按钮打开
     */
    private boolean dragLocked;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == mainView || child == menuView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper start horizontal drags on clickable children
                // and sizes the settle animation.
                return range;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // 拖菜单时也是移动主界面
                int target = child == mainView ? left : mainLeft + dx;
                // With range 648, mainLeft 600 and a menu drag of dx 100, the target is 700 and is
                // clamped to 648.
                return Math.max(0, Math.min(range, target));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // For a menu drag, left is already the main view's clamped target, because the
                // clamp above was computed from mainLeft.
                mainLeft = left;
                if (changedView == menuView) {
                    // 菜单保持不动，把位移转给主界面
                    menuView.layout(0, 0, getWidth(), getHeight());
                    // The helper moved the menu, so the main view must be placed by hand at the
                    // new offset.
                    mainView.layout(mainLeft, 0, mainLeft + getWidth(), getHeight());
                }
                dispatchDrag();
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any rightward fling opens and any leftward fling closes; with no velocity, more
                // than half the range opens (mainLeft 400 > 324 when range is 648).
                if (xvel > 0 || (xvel == 0 && mainLeft > range / 2)) {
                    open();
                } else {
                    close();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is fixed: 0 is the menu and 1 is the main view, so both must come from the
        // inflated layout.
        menuView = getChildAt(0);
        mainView = getChildAt(1);
        // Matches percent 0 of the closed state before any drag has reached dispatchDrag.
        menuView.setAlpha(0);
        // 主界面吃掉空白处的点击，免得点到下面的菜单
        mainView.setClickable(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        range = (int) (w * 0.6f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // super places both children at 0; the main view is moved back so that a layout pass does
        // not snap an open menu shut.
        mainView.layout(mainLeft, 0, mainLeft + mainView.getMeasuredWidth(), mainView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When closed and locked, touches go to the main view's content; once open or dragging,
        // the layout still takes them so the menu can be dragged shut.
        if (dragLocked && status == DragStatus.Close) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dragLocked && status == DragStatus.Close) {
            return false;
        }
        try {
            dragHelper.processTouchEvent(e);
        } catch (IllegalArgumentException ignored) {
            // 多指抬起时可能没有对应的 pointer
        }
        // Claiming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call advances the settle by one frame, which reaches dispatchDrag through
        // onViewPositionChanged; the next frame is posted until the settle ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void dispatchDrag() {
        // mainLeft 324 of range 648 gives 0.5: the menu is shifted left by a quarter of the width,
        // scaled to 0.75 and half visible.
        float percent = range == 0 ? 0 : mainLeft / (float) range;
        // 菜单从左侧滑入、由小变大、渐显
        menuView.setTranslationX(-getWidth() / 2f * (1 - percent));
        menuView.setScaleX(0.5f + 0.5f * percent);
        menuView.setScaleY(0.5f + 0.5f * percent);
        menuView.setAlpha(percent);
        if (dragListener != null) {
            dragListener.onDrag(percent);
        }
        DragStatus last = status;
        // Exact equality works because clamping and settling both end on exactly 0 or range.
        status = mainLeft == 0 ? DragStatus.Close : (mainLeft == range ? DragStatus.Open : DragStatus.Drag);
        if (dragListener != null && last != status) {
            if (status == DragStatus.Open) {
                dragListener.onOpen();
            } else if (status == DragStatus.Close) {
                dragListener.onClose();
            }
        }
    }

    public DragStatus getStatus() {
        return status;
    }

    public void open() {
        // Returns false when the main view is already at range, so nothing is posted.
        if (dragHelper.smoothSlideViewTo(mainView, range, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void close() {
        if (dragHelper.smoothSlideViewTo(mainView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * true 时关闭状态下不再响应拖动（地图页用），false 恢复拖动打开菜单
     */
    public void toggle(boolean locked) {
        // Only changes how touches are handled; it neither opens nor closes the menu.
        dragLocked = locked;
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }
}
