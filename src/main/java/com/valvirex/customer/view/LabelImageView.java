/*
 * An ImageView that draws a white text label over its image, centred horizontally and set at about
 * 40% of its height.
 */
package com.valvirex.customer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.sydsc.customer.R;

public class LabelImageView extends ImageView {

    private Paint paint;
    private String text;
    private Context context;

    public LabelImageView(Context context) {
        super(context);
        initPaint(context);
    }

    private void initPaint(Context context){
        this.context = context;
        paint  = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(this.context.getResources().getDimension(R.dimen.label));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        Rect bounds  = new Rect();
        // setText must supply a non-null string before the first draw, because getTextBounds and
        // length() need one.
        paint.getTextBounds(text, 0, text.length(), bounds);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Integer division: a view 101 px wide with text 30 px wide gives x = 50 - 15 = 35.
        float x = w/2 - bounds.width()/2;
        float y = h*0.4f;
        // Adding half the text height to the baseline puts the middle of the text near 0.4 of the
        // view height.
        canvas.drawText(text, x, y + bounds.height()/2, paint);


    }

    /**
     * Doesn't call invalidate, so the new text appears only on the next redraw.
     */
    public void setText(String text) {
        this.text = text;
    }

}
