/*
 * An ImageView that draws the image first, then paints a diagonal band across one top corner and
 * writes text rotated along it. Each setter stores one value (distance, height, colour, text, text
 * size, corner or visibility) and calls invalidate, so onDraw rebuilds the band from the current
 * values. Nothing is drawn until labelVisual is true and text has been set.
 */
package com.valvirex.customer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sydsc.customer.R;

/**
 * 角上带斜条标签的图片（如“团购”）。斜条离角 labelDistance，条宽为文字大小加 labelHeight
 */
public class ShapedImageView extends ImageView {

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bandPath = new Path();
    private int labelDistance;
    private int labelHeight;
    /**
     * Defaults to the top-left corner; any other id places the band at the top right.
     */
    private int labelOrientation = R.id.LEFT_TOP;
    private String labelText;
    private boolean labelVisual;

    public ShapedImageView(Context context) {
        this(context, null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With Align.CENTER, the x passed to drawText is the middle of the text.
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabelDistance(int distance) {
        labelDistance = distance;
        invalidate();
    }

    public void setLabelBackgroundColor(int color) {
        bandPaint.setColor(color);
        invalidate();
    }

    /**
     * R.id.LEFT_TOP 在左上角，其他值在右上角
     */
    public void setLabelOrientation(int orientation) {
        labelOrientation = orientation;
        invalidate();
    }

    public void setLabelText(String text) {
        labelText = text;
        invalidate();
    }

    public void setLabelHeight(int height) {
        labelHeight = height;
        invalidate();
    }

    public void setLabelTextSize(int size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setLabelVisual(boolean visual) {
        labelVisual = visual;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!labelVisual || labelText == null) {
            return;
        }
        boolean left = labelOrientation == R.id.LEFT_TOP;
        int w = getWidth();
        float a = labelDistance;
        // a is the band's inner edge and b its outer edge, both measured from the corner along the
        // image edges: distance 10, text size 24 and height 6 give a = 10 and b = 40.
        float b = labelDistance + textPaint.getTextSize() + labelHeight;
        bandPath.reset();
        if (left) {
            // The left band is the strip between the diagonals x + y = a and x + y = b, cut off by
            // the left and top edges.
            bandPath.moveTo(0, a);
            bandPath.lineTo(a, 0);
            bandPath.lineTo(b, 0);
            bandPath.lineTo(0, b);
        } else {
            // The right band mirrors it, with corners at (w - a, 0), (w, a), (w, b) and (w - b,
            // 0).
            bandPath.moveTo(w - a, 0);
            bandPath.lineTo(w, a);
            bandPath.lineTo(w, b);
            bandPath.lineTo(w - b, 0);
        }
        bandPath.close();
        canvas.drawPath(bandPath, bandPaint);

        // 文字沿斜条中线居中
        float c = (a + b) / 4;
        // The point (c, c) lies on x + y = (a + b) / 2: with a = 10 and b = 40 it is (12.5, 12.5),
        // or (w - 12.5, 12.5) on the right.
        float cx = left ? c : w - c;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.save();
        // Canvas rotation is clockwise for positive angles. So -45 turns the text up to the right
        // along the top-left band, and +45 turns it down to the right along the mirrored band.
        canvas.rotate(left ? -45 : 45, cx, c);
        // Shifting the baseline by -(ascent + descent) / 2 centres the glyphs vertically on the
        // point, because ascent is negative and descent positive.
        canvas.drawText(labelText, cx, c - (fm.ascent + fm.descent) / 2, textPaint);
        canvas.restore();
    }
}
