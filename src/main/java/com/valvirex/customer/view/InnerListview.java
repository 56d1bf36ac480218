/*
 * A ListView that changes only how it measures: it ignores its parent's height limit and sizes
 * itself to all of its rows, so it never needs to scroll on its own.
 */
package com.valvirex.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动布局里的列表，高度撑开显示全部行
 */
public class InnerListview extends ListView {

    public InnerListview(Context context) {
        super(context);
    }

    public InnerListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2 lets ListView measure every row and take their total
        // height. The shift keeps the size inside the 30 bits a MeasureSpec holds for size,
        // because the top two bits carry the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
