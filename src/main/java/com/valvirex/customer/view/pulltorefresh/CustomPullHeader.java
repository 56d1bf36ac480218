/*
 * Shows the pull-down header as a label and a loading icon. The icon turns by the distance the
 * finger moves, and the label switches between pull and release text as the refresh offset is
 * crossed. During the refresh the icon's view spins through PullLoadingDrawable until reset. The
 * frame drives it through the PullUiHandler callbacks, and the pull, release and refreshing labels
 * are read once when the view is built.
 */
package com.valvirex.customer.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydsc.customer.R;
import com.valvirex.customer.view.pulltorefresh.indicator.PullIndicator;

public class CustomPullHeader extends FrameLayout implements PullUiHandler {

    private ViewGroup headerView;
    private ImageView progressImage;
    private TextView titleView;
    private LayoutInflater inflater;
    /**
     * Draws the icon and holds its turned state; its start and stop animate progressImage itself.
     */
    private PullLoadingDrawable loadingDrawable;

    private String pullDownLabel;
    private String refreshingLabel;
    private String releaseLabel;

    public CustomPullHeader(Context context) {
        this(context, null);
    }

    public CustomPullHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPullHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        headerView = (ViewGroup) inflater.inflate(R.layout.pull_header, this, true);
        progressImage = (ImageView) headerView.findViewById(R.id.progress_img);
        titleView = (TextView) headerView.findViewById(R.id.tv_head_title);
        pullDownLabel = getResources().getString(R.string.cube_ptr_pull_down_to_refresh);
        releaseLabel = getResources().getString(R.string.cube_ptr_release_to_refresh);
        refreshingLabel = getResources().getString(R.string.cube_ptr_refreshing);
        // The drawable is given progressImage so its spin animation runs on that view.
        loadingDrawable = new PullLoadingDrawable(context,progressImage);
        progressImage.setImageDrawable(loadingDrawable);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        titleView.setText(pullDownLabel);
        // Stops the spin started in onUIRefreshBegin; onUIRefreshComplete only clears the view's
        // animation, leaving the drawable's running flag set until here.
        loadingDrawable.stop();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeader) {
        progressImage.clearAnimation();
        titleView.setText(getResources().getString(R.string.cube_ptr_refresh_complete));
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PullIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPos();
        final int lastPos = ptrIndicator.getLastPos();
        // The icon follows the finger only while touched and the status is PREPARE. The change in
        // position is used directly as degrees, so moving from lastPos 40 to currentPos 52 turns
        // it 12 degrees on top of earlier turns.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            loadingDrawable.rotate(currentPos - lastPos);
            invalidate();
        }
        // The label changes only when the offset is crossed: with an offset of 80, going from 70
        // to 85 shows the release label, and going from 85 back to 70 shows the pull label again.
        if (lastPos < mOffsetToRefresh && currentPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromTopUnderTouch(frame);
            }
        } else if (lastPos > mOffsetToRefresh && currentPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromBottomUnderTouch(frame);
            }
        }
    }

    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        titleView.setText(releaseLabel);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        titleView.setText(pullDownLabel);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        titleView.setText(refreshingLabel);
        loadingDrawable.start();
    }

    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        titleView.setText(pullDownLabel);
    }
}
