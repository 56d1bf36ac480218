/*
 * An image carousel built from a ViewPager, with a row of dot views layered over it at the bottom
 * of a FrameLayout. setImages rebuilds the pages and dots from a list of URLs, loads each image
 * with Glide, marks the first dot and then starts auto-play. A page-change listener keeps the dots
 * in step with the pager. A posted Runnable moves forward one page every delayTime ms and wraps to
 * the first page; it pauses while a finger is down and stops on detach.
 */
package com.valvirex.customer.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：图片翻页、圆点指示器、自动轮播，点击回调的位置从 1 开始
 */
public class Banner extends FrameLayout {

    public interface OnBannerClickListener {
        /**
         * position 从 1 开始
         */
        void onAdClick(View view, int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Holds one view per image, in list order; the adapter serves these same instances for its
     * pages.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    /**
     * Checked only by startPlay; playTask does not read it, so a cycle that is already running
     * continues until a touch or detach removes it.
     */
    private boolean autoPlay = true;
    /**
     * Milliseconds between automatic page turns, and also the wait before the first turn.
     */
    private int delayTime = 2000;
    private OnBannerClickListener bannerClickListener;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // With fewer than two pages the task neither turns nor reposts itself, so the chain
            // ends until startPlay runs again.
            if (imageViews.size() > 1) {
                // The modulo wraps the last page back to the first: with 3 images, page 2 goes to
                // (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is added first and the indicator second, so the dots are drawn over the
        // images.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        int padding = dp(8);
        indicator.setPadding(padding, padding, padding, padding);
        // The dot row spans the full width, so its own gravity decides whether the dots sit left,
        // centre or right.
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        indicator.setGravity(Gravity.CENTER);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dots follow every page change, whether it comes from a swipe or from playTask.
                selectIndicator(position);
            }
        });
    }

    private int dp(int value) {
        // Same rounding as the other dp conversions: dp(7) at density 2 is 14 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 1 显示圆点指示器，0 不显示
     */
    public void setBannerStyle(int style) {
        // Only 0 hides the dots; any other value shows them.
        indicator.setVisibility(style == 0 ? GONE : VISIBLE);
    }

    /**
     * 5 居左，6 居中，7 居右
     */
    public void setIndicatorGravity(int gravity) {
        // Every value other than 5 or 7, not just 6, centres the dots.
        indicator.setGravity(gravity == 5 ? Gravity.LEFT : gravity == 7 ? Gravity.RIGHT : Gravity.CENTER);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        // A new delay applies from the next posting; a step already posted keeps its old delay.
        this.delayTime = delayTime;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        bannerClickListener = listener;
    }

    /**
     * 显示图片地址列表，每张一页，并开始轮播
     */
    public void setImages(List<String> imageUrls) {
        // Both lists are cleared first, so calling setImages again replaces the content. An empty
        // list leaves no pages and no dots.
        imageViews.clear();
        indicator.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            // Captured for each image, so the third image reports position 3.
            final int position = i + 1;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerClickListener != null) {
                        bannerClickListener.onAdClick(v, position);
                    }
                }
            });
            // Loading starts here for every image, not only when its page comes into view.
            Glide.with(getContext()).load(imageUrls.get(i)).into(image);
            imageViews.add(image);

            // Each dot gets its oval background from selectIndicator; its size is 7 dp with 3 dp
            // margins on both sides.
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
            params.leftMargin = params.rightMargin = dp(3);
            indicator.addView(dot, params);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The ImageView itself is returned as the page key, which is why isViewFromObject
                // compares by identity.
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view detaches it from the container, so instantiateItem can add it
                // again later; a view that still has a parent cannot be added.
                container.removeView((View) object);
            }
        });
        // The first dot is marked here because the page-change listener is not called for the
        // starting page.
        selectIndicator(0);
        startPlay();
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // A new drawable is made for each dot on every call, so no two dots share one
            // instance. The selected dot is white and the others use 0x88FFFFFF.
            circle.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackgroundDrawable(circle);
        }
    }

    private void startPlay() {
        // Removing the task first keeps only one playTask chain alive when startPlay runs again,
        // for example on a second setImages call or on each finger lift.
        removeCallbacks(playTask);
        if (autoPlay) {
            postDelayed(playTask, delayTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按下时暂停轮播
        int action = ev.getActionMasked();
        // Handled at dispatch, before any child, so the pause applies even when the pager consumes
        // the swipe. super still receives every event.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(playTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the task that reposts itself. Nothing here restarts it when the view is attached
        // again; setImages or lifting a finger does.
        removeCallbacks(playTask);
    }
}
