/*
 * A ListView subclass that only forwards the two standard constructors and adds no behaviour of
 * its own.
 */
package com.valvirex.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 商家页滚动布局里的评论列表。高度由 ListUtil.updateHeight 设成全部行的高度，由外面的滚动布局滚动
 */
public class ScrollListView extends ListView {

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
