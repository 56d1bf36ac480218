/*
 * Draws one bitmap through a matrix, centered on the first draw and then turned by rotate about
 * the bounds' center as the user pulls. Continuous spinning works differently: start and stop
 * apply or clear an endless rotation animation on the host view given to the constructor. The
 * running flag only mirrors those calls.
 */
package com.valvirex.customer.view.pulltorefresh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.sydsc.customer.R;

public class PullLoadingDrawable extends Drawable implements Animatable {

    private static final String TAG = PullLoadingDrawable.class.getSimpleName();

    private Resources resources;
    private Bitmap bitmap;
    private Matrix matrix;
    private Animation rotateAnimation;
    private View parentView;
    private boolean running;
    private boolean firstDraw = true;

    public PullLoadingDrawable(Context context, View parentView) {
        resources = context.getResources();
        bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_pull_loading);
        matrix = new Matrix();
        this.parentView = parentView;
        // One full turn every 800 ms at constant speed, restarting until stop clears it.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
    }

    public void rotate(int angle) {
        // Rotations add up in the matrix; turning about the bounds' center keeps the centered
        // bitmap in place.
        matrix.postRotate(angle, getBounds().exactCenterX(), getBounds().exactCenterY());
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if(firstDraw){
            firstDraw = false;
            // Center the bitmap within the bounds on the first draw
            int left = (int) (getBounds().width()- bitmap.getWidth())/2;
            int top = (int) (getBounds().height() - bitmap.getHeight())/2;
            // setTranslate replaces the whole matrix, so any rotate before the first draw is
            // dropped; bounds of 100 by 100 with a 60 by 60 bitmap give left and top of 20.
            matrix.setTranslate(left,top);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void start() {
        parentView.startAnimation(rotateAnimation);
        running = true;

    }

    @Override
    public void stop() {
        parentView.clearAnimation();
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
