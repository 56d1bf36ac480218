/*
 * A view that fills a bar from its left edge in proportion to a 0 to 100 progress value.
 * setProgress stores the value and asks for a redraw.
 */
package com.valvirex.customer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载进度条：按进度（0-100）画一条横线
 */
public class WebProgressBar extends View {

    private final Paint paint = new Paint();
    private int progress;

    public WebProgressBar(Context context) {
        this(context, null);
    }

    public WebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2CBE4E);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 100f divisor keeps the arithmetic in floats: at width 720 and progress 35 the bar
        // ends at 252 px. The value is not clamped to 0 to 100.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
