/*
 * Shows the pull-up "load more" footer: a title, a flipping arrow, a progress view and a line
 * giving how long ago the last load finished. The frame drives it through the PullUiHandler
 * callbacks, in the order prepare, position changes, begin, complete and reset. While a pull is
 * being prepared, LastUpdateTimer refreshes the age line every second. The finish time is kept in
 * memory and in SharedPreferences under lastUpdateTimeKey. Without a key, no time is stored or
 * shown.
 */
package com.valvirex.customer.view.pulltorefresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydsc.customer.R;

import com.valvirex.customer.view.pulltorefresh.indicator.PullIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 底部刷新控件
 */

public class ClassicPullFooter extends FrameLayout implements PullUiHandler {

	/**
	 * Formats the last-update time once it is more than 24 hours old; this one instance is shared
	 * by every footer.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private View arrowView;
	private View progressView;
	private TextView titleView;
	private TextView lastUpdateView;

	protected RotateAnimation flipUpAnimation;
	protected RotateAnimation flipDownAnimation;
	/**
	 * Duration in milliseconds of each arrow flip; initView may override it from attributes, and
	 * setRotateAniTime rebuilds both animations with a new value.
	 */
	private int rotateAniTime = 150;

	private String lastUpdateTimeKey;
	private boolean lastUpdateEnabled;
	/**
	 * Last finish time in epoch milliseconds; -1 means not yet known, and getLastUpdateTime then
	 * tries to load it from preferences under lastUpdateTimeKey.
	 */
	private long lastUpdateTime = -1;
	private LastUpdateTimer lastUpdateTimer = new LastUpdateTimer();

	public ClassicPullFooter(Context context) {
		super(context);
		initView(null);
	}

	private void resetViews() {
		hideTitleAndArrow();
		progressView.setVisibility(View.INVISIBLE);
	}

	private void hideTitleAndArrow() {
		titleView.setVisibility(View.GONE);
		arrowView.clearAnimation();
		arrowView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Both flips turn the arrow 180 degrees about its center and keep the end pose through
	 * setFillAfter, so flipUp leaves it reversed and flipDown brings it back from there.
	 */
	protected void initAnimations() {
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(rotateAniTime);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(rotateAniTime);
		flipDownAnimation.setFillAfter(true);
	}

	protected void initView(AttributeSet attrs) {
		TypedArray arr = getContext().obtainStyledAttributes(attrs,
				R.styleable.PtrClassicHeader, 0, 0);
		// ptr_rotate_ani_time supplies the flip time; when it is absent the default of 150 is
		// kept.
		if (arr != null) {
			rotateAniTime = arr.getInt(R.styleable.PtrClassicHeader_ptr_rotate_ani_time, rotateAniTime);
			arr.recycle();
		}
		initAnimations();

		View header = LayoutInflater.from(getContext()).inflate(R.layout.cube_ptr_classic_default_footer, this);
		arrowView = header.findViewById(R.id.ptr_classic_header_rotate_view);
		titleView = (TextView) header
				.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
		lastUpdateView = (TextView) header
				.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
		progressView = header
				.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
		// Starts with title, arrow and progress hidden until the frame reports a pull.
		resetViews();
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		resetViews();
		// Re-enables the last-update line, which onUIRefreshBegin turned off, so
		// updateLastUpdateText can show it again.
		lastUpdateEnabled = true;
		updateLastUpdateText();
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeader) {
		// A finished pull-down refresh leaves the footer's views and stored time untouched.
		if(!isHeader) {
			hideTitleAndArrow();
			progressView.setVisibility(View.INVISIBLE);
			// The finish time is kept only when a key is set, both in memory for the next display
			// and in preferences via an asynchronous apply.
			SharedPreferences sharedPreferences = getContext()
					.getSharedPreferences("cube_ptr_classic_last_update",
							Context.MODE_PRIVATE);
			if (!TextUtils.isEmpty(lastUpdateTimeKey)) {
				lastUpdateTime = new Date().getTime();
				sharedPreferences.edit()
						.putLong(lastUpdateTimeKey, lastUpdateTime).apply();
			}
		}
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PullIndicator ptrIndicator){
		final int mOffsetToLoadMore = frame.getOffsetToRefresh();
		final int lastPos = ptrIndicator.getLastPos();
		final int currentPos = ptrIndicator.getCurrentPos();

		// Reacts only when one step crosses the load offset: with an offset of 100, moving from
		// 110 to 95 shows the pull hint and flips the arrow back, while 95 to 110 shows the
		// release hint and flips it over.
		if (lastPos > mOffsetToLoadMore && currentPos <= mOffsetToLoadMore) {
			if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
				showPullHint(frame);
				if (arrowView != null) {
					arrowView.clearAnimation();
					arrowView.startAnimation(flipDownAnimation);
				}
			}
		} else if (lastPos < mOffsetToLoadMore && currentPos >= mOffsetToLoadMore) {
			if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
				showReleaseHint(frame);
				if (arrowView != null) {
					arrowView.clearAnimation();
					arrowView.startAnimation(flipUpAnimation);
				}
			}
		}
	}

	private void updateLastUpdateText() {
		// The line stays hidden without a key, while loading, or when getLastUpdateTime yields no
		// text.
		if (TextUtils.isEmpty(lastUpdateTimeKey) || !lastUpdateEnabled) {
			lastUpdateView.setVisibility(View.GONE);
		} else {
			String time = getLastUpdateTime();

			if (TextUtils.isEmpty(time)) {
				lastUpdateView.setVisibility(View.GONE);
			} else {
				lastUpdateView.setVisibility(View.VISIBLE);
				lastUpdateView.setText(time);
			}
		}
	}

	private void showReleaseHint(PtrFrameLayout frame) {
		// In pull-to-refresh mode no release text is set, so the title keeps its pull text.
		if (!frame.isPullToRefresh()) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.cube_ptr_release_to_load);
		}
	}

	private void showPullHint(PtrFrameLayout frame) {
		titleView.setVisibility(View.VISIBLE);
		if(frame.isPullToRefresh()){
			titleView.setText(getResources().getString(R.string.cube_ptr_pull_up_to_load));
		}else{
			titleView.setText(getResources().getString(R.string.cube_ptr_pull_up));
		}
	}

	/**
	 * Returns null when no time is known, when the clock is behind the stored time, or when less
	 * than a second has passed. Otherwise the age picks the unit: 45 s shows seconds, and 3,700 s
	 * is 61 minutes and so shows 1 hour. Exactly 60 minutes still shows minutes, 24 hours still
	 * shows hours, and from 25 whole hours on the full date is shown.
	 */
	private String getLastUpdateTime() {
		if (lastUpdateTime == -1 && !TextUtils.isEmpty(lastUpdateTimeKey)) {
			SharedPreferences sharedPreferences = getContext()
					.getSharedPreferences("cube_ptr_classic_last_update", Context.MODE_PRIVATE);
			lastUpdateTime = sharedPreferences.getLong(lastUpdateTimeKey, -1);
		}
		if (lastUpdateTime == -1) {
			return null;
		}
		String result;
		long diffTime = new Date().getTime() - lastUpdateTime;
		int seconds = (int) (diffTime / 1000);
		if (diffTime < 0) {
			return null;
		}
		if (seconds <= 0) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(getContext().getString(R.string.cube_ptr_last_update));

		if (seconds < 60) {
			sb.append(seconds + getContext().getString(R.string.cube_ptr_seconds_ago));
		} else {
			int minutes = seconds / 60;
			if (minutes > 60) {
				int hours = minutes / 60;
				if (hours > 24) {
					Date date = new Date(lastUpdateTime);
					sb.append(dateFormat.format(date));
				} else {
					sb.append(hours + getContext().getString(R.string.cube_ptr_hours_ago));
				}

			} else {
				sb.append(minutes + getContext().getString(R.string.cube_ptr_minutes_ago));

			}
		}
		result = sb.toString();
		return result;
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		lastUpdateEnabled = true;
		updateLastUpdateText();
		// Refreshes the age text each second while the pull goes on; startTimer does nothing
		// without a key.
		lastUpdateTimer.startTimer();
		progressView.setVisibility(View.INVISIBLE);
		arrowView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		if(frame.isPullToRefresh()){
			titleView.setText(getResources().getString(R.string.cube_ptr_pull_up_to_load));
		}
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		lastUpdateEnabled = false;
		// hideTitleAndArrow also stops the arrow's animation; the title is then shown again with
		// the loading text.
		hideTitleAndArrow();
		progressView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.cube_ptr_loading);
		updateLastUpdateText();
		lastUpdateTimer.stopTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes any pending tick so the timer stops posting to this view once it is detached.
		if (lastUpdateTimer != null) {
			lastUpdateTimer.stopTimer();
		}
	}

	/**
	 * Specify the last update time by this key string
	 */
	public void setLastUpdateTimeKey(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		lastUpdateTimeKey = key;
	}

	/**
	 * Using an object to specify the last update time.
	 */
	public void setLastUpdateTimeRelateObject(Object object) {
		// The object's class name plus "footer" forms the key, so all instances of one class share
		// a stored time; object must not be null because its class is read.
		setLastUpdateTimeKey(object.getClass().getName() + "footer");
	}

	/**
	 * Self-reposting runnable: each run refreshes the age text and, while isTiming holds,
	 * schedules itself again 1000 ms later on this view's message queue.
	 */
	private class LastUpdateTimer implements Runnable {
		private boolean isTiming = false;

		private void startTimer() {
			if (TextUtils.isEmpty(lastUpdateTimeKey)) {
				return;
			}
			isTiming = true;
			run();
		}

		private void stopTimer() {
			isTiming = false;
			// A run may already be queued, so the callback is removed as well; clearing isTiming
			// alone would still let that one run happen.
			ClassicPullFooter.this.removeCallbacks(this);
		}

		@Override
		public void run() {
			updateLastUpdateText();
			if (isTiming) {
				ClassicPullFooter.this.postDelayed(this, 1000);
			}
		}
	}

	/**
	 * Your pull-to-refresh indicator arrow has a rotating animation. You can
	 * adjust the rotating time.
	 */
	public void setRotateAniTime(int time) {
		// A time of 0 or the current value is ignored; otherwise both flip animations are rebuilt,
		// so later flips use the new duration.
		if (time == rotateAniTime || time == 0) {
			return;
		}
		rotateAniTime = time;
		initAnimations();
	}

}
