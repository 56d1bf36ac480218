/*
 * Shows a full-screen, five-page swipeable welcome carousel. initData builds the titles,
 * descriptions and image resources. initView reads those images, so it needs initData to have run
 * first. initView turns each image into a pager page, adds one indicator dot per page and wires
 * the listeners. Selecting a page updates the dots, the title and description text, and the
 * visibility of the last-page button. On the last page, tapping that button or swiping left far
 * enough opens MainActivity and finishes this screen.
 */
package com.valvirex.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomerWelcomeActivity extends AppBaseActivity implements View.OnClickListener{

    @Bind(R.id.welcome_pager)
    ViewPager welcomePager;
    @Bind(R.id.tipsViewGroup)
    LinearLayout tipsViewGroup;
    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.slider5_btn)
    TextView slider5Btn;

    @Bind(R.id.desc)
    TextView desc;

    @Bind(R.id.text)
    View container;

    /**
     * titles and descriptions are indexed by page position, so each needs at least one entry per
     * image page.
     */
    private String[] titles;
    private String[] descriptions;
    private ArrayList<Integer> imageResIds;
    private ArrayList<View> pageViews;
    private ImageView[] indicatorViews = null;

    private LinearLayout tipsLayout;
    /**
     * Written by the second page-change listener and read by the touch listener to tell whether
     * the last page is showing.
     */
    private int currentPage;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomerWelcomeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs on every creation of this screen, before any page is shown.
        SplashActivity.saveFirstInstall(this, false);

        titles = new String[]{getString(R.string.welcome_paper_title_1), getString(R.string.welcome_paper_title_2), getString(R.string.welcome_paper_title_3),
                getString(R.string.welcome_paper_title_4), getString(R.string.welcome_paper_title_5)};
        descriptions = new String[]{getString(R.string.welcome_paper_desc_1), getString(R.string.welcome_paper_desc_2), getString(R.string.welcome_paper_desc_3),
                getString(R.string.welcome_paper_desc_4), getString(R.string.welcome_paper_desc_5)};

        imageResIds = new ArrayList<>();
        imageResIds.add(R.mipmap.slider_pic1);
        imageResIds.add(R.mipmap.slider_pic2);
        imageResIds.add(R.mipmap.slider_pic3);
        imageResIds.add(R.mipmap.slider_pic4);
        imageResIds.add(R.mipmap.slider_pic5);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        contentView.setBackgroundResource(R.mipmap.welcome_bg);
        pageViews = new ArrayList<>();
        // Builds one full ImageView page per image resource, in list order.
        for (int i = 0; i < imageResIds.size(); i++) {
            ImageView iv = new ImageView(CustomerWelcomeActivity.this);
            iv.setImageResource(imageResIds.get(i));
            pageViews.add(iv);
        }


        // There is one dot per page. Dot 0 starts focused because the pager opens on page 0.
        indicatorViews = new ImageView[pageViews.size()];
        tipsLayout = (LinearLayout) findViewById(R.id.tipsViewGroup);
        for (int i = 0; i < pageViews.size(); i++) {
            indicatorViews[i] = new ImageView(CustomerWelcomeActivity.this);
            if (i == 0) {
                indicatorViews[i].setBackgroundResource(R.mipmap.page_indicator_small_focused);
            } else {
                indicatorViews[i].setBackgroundResource(R.mipmap.page_indicator_small);
            }
            // The sizes are raw pixels, not dp: each dot is 30×30 px with a 20 px gap on its
            // right.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(30, 30); //设置indicator的大小
            layoutParams.setMargins(0, 0, 20, 0);
            indicatorViews[i].setLayoutParams(layoutParams);
            tipsLayout.addView(indicatorViews[i]);
        }

        welcomePager = (ViewPager) findViewById(R.id.welcome_pager);
        slider5Btn.setOnClickListener(this);
        welcomePager.setAdapter(new ImagePagerAdapter(pageViews));
        welcomePager.addOnPageChangeListener(new PageIndicatorListener());
        // Runs once, on the first pre-draw after layout, when container has a measured height. The
        // pager's bottom is padded by that height so its pages end above the container. The
        // listener removes itself so the padding is not reapplied. Returning false cancels only
        // that one draw pass.
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);

                welcomePager.setPadding(0, 0, 0, container.getMeasuredHeight());
                return false;
            }
        });


        welcomePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Returns false in every case, so the pager still receives the touch and scrolls normally;
        // this listener only watches for a long left swipe.
        welcomePager.setOnTouchListener(new View.OnTouchListener() {

            float downX, upX, downY, upY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();

                        WindowManager wm = (WindowManager) CustomerWelcomeActivity.this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        Point pointSize = new Point();
                        wm.getDefaultDisplay().getSize(pointSize);
                        // Width in pixels of the default display, used below as the swipe
                        // threshold.
                        int deviceWidth = pointSize.x;

                        // Only page index titles.length − 1 (page 4 of 0–4) can exit by swipe.
                        if (currentPage == titles.length - 1) {
                            float deltaX = downX - upX;
                            // deviceWidth / 4 uses integer division. Example: width 1080 gives
                            // 270; a swipe from x=900 to x=600 gives deltaX 300, which is at least
                            // 270, so MainActivity opens. A rightward swipe gives a negative
                            // deltaX and never opens it.
                            if (deltaX >= deviceWidth / 4) {//可以滑动多一点距离
                                MainActivity.launch(CustomerWelcomeActivity.this);
                                CustomerWelcomeActivity.this.finish();
                            }
                        }
                        break;
                }
                return false;
            }
        });

    }


    /**
     * On each selection, the chosen dot is focused and all others are reset, and the title,
     * description and button visibility follow the new position.
     */
    private class PageIndicatorListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < pageViews.size(); i++) {
                if (position == i) {
                    indicatorViews[i].setBackgroundResource(R.mipmap.page_indicator_small_focused);
                } else {
                    indicatorViews[i].setBackgroundResource(R.mipmap.page_indicator_small);
                }
            }

            title.setText(titles[position]);
            desc.setText(descriptions[position]);
            boolean isLastPage = position == titles.length - 1;

            // The button is shown only on the last page and hidden with GONE on every other page.
            slider5Btn.setVisibility(isLastPage ? View.VISIBLE : View.GONE);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * The page views are created once and reused. instantiateItem attaches the view and returns
     * the view itself as the page key. destroyItem detaches it again.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private List<View> views = null;

        public ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check works because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }
    }

    /**
     * Leaves the carousel the same way as the last-page swipe: it opens MainActivity and finishes
     * this screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.slider5_btn:
                MainActivity.launch(CustomerWelcomeActivity.this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The title and fullscreen window flags are set before super.onCreate, because
     * requestWindowFeature must be called before the content view is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and never closes this screen, so it can only be left through the
        // last-page button or the last-page swipe.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
