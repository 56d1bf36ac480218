/*
 * Wraps a bottom-sheet layout so that it remembers the view passed to show. Each dismissal made
 * while a sheet is showing notifies one listener. When cancelable is false, a touch that starts
 * above the sheet passes through to the views beneath instead of closing it. dispatchTouchEvent
 * reads the sheet view stored by show.
 */
package com.valvirex.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;

/**
 * 购物车弹出层。cancelable 为 false 时点弹出层外面不会关闭，点击交给下面的控件（比如购物车按钮）
 */
public class BottomSheetView extends BottomSheetLayout {

    /**
     * 关闭弹出层后通知刷新商品数量
     */
    public interface BottomSheetDismissListener {
        void notifyDataChanged();
    }

    /**
     * Read on every touch; false keeps the sheet open when the user taps outside it.
     */
    public boolean cancelable = true;
    private View sheet;
    private BottomSheetDismissListener dismissListener;

    public BottomSheetView(Context context) {
        super(context);
    }

    public BottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(View view) {
        sheet = view;
        showWithSheetView(view);
    }

    /**
     * 所有关闭的途径（包括弹出层自己调用的）都会通知监听者
     */
    @Override
    public void dismissSheet() {
        // The showing state is read before super dismisses the sheet, so the listener fires only
        // when a sheet was open and not on repeated dismiss calls.
        boolean showing = isSheetShowing();
        super.dismissSheet();
        if (showing && dismissListener != null) {
            dismissListener.notifyDataChanged();
        }
    }

    public void setDismossListener(BottomSheetDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!cancelable && isSheetShowing() && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ev.getY() < sheet.getTop()) {
            // Returning false on ACTION_DOWN makes this layout refuse the gesture, so the parent
            // offers the touch to the views beneath it.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
