/*
 * After the rows are drawn, paints the current group's header over the top of the list using a
 * view from the PinnedHeaderAdapter that is never added to the hierarchy, so it is only drawn and
 * receives no touches. When the next group's header row reaches it, the painted header shifts up
 * by the overlap.
 */
package com.valvirex.customer.view.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 当前分组的组头固定在列表顶部，下一组的组头上来时把它顶走
 */
public class PinnedHeaderListView extends ListView {

    private PinnedHeaderAdapter adapter;
    private View pinnedHeader;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter must be a PinnedHeaderAdapter or the cast throws; the cached header is
        // dropped so the new adapter is not handed a view from the old one.
        this.adapter = (PinnedHeaderAdapter) adapter;
        pinnedHeader = null;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (adapter == null || adapter.getGroupCount() == 0 || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int section = adapter.getSectionForPosition(first);
        // 数据可能已变，每次都让适配器重新绑定组头
        pinnedHeader = adapter.getGroupView(section, pinnedHeader, this);
        if (pinnedHeader.getLayoutParams() == null) {
            pinnedHeader.setLayoutParams(generateDefaultLayoutParams());
        }
        // Width is the list's inner width exactly; the height is left open so the header takes its
        // natural height.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedHeader.measure(widthSpec, heightSpec);
        pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());

        // 下一组的组头碰到固定组头时往上推
        int offset = 0;
        // Row 1 on screen is position first + 1; if it is a header whose top lies above the pinned
        // header's bottom, the pinned one moves up by the difference, e.g. height 40 and next top
        // 25 give offset -15.
        if (getChildCount() > 1 && adapter.isGroupHeader(first + 1)) {
            int nextTop = getChildAt(1).getTop();
            if (nextTop < pinnedHeader.getMeasuredHeight()) {
                offset = nextTop - pinnedHeader.getMeasuredHeight();
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
