/*
 * Wires ShareFragment's views for ButterKnife. bind looks up five text views by id and stores them
 * in the fragment's fields. It then attaches a debounced click listener to four share buttons, and
 * every listener calls the fragment's single OnClick handler, which tells them apart by the view's
 * id. Every lookup is required, so a layout missing any of these ids fails at bind time. unbind
 * clears only the five stored fields, because the buttons are never kept in fields.
 */
package com.valvirex.customer.share;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class ShareFragment$$ViewBinder<T extends ShareFragment> implements ButterKnife.ViewBinder<T> 
{
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) 
  {
    View view;
    view = finder.findRequiredView(source, R.id.tv_share_send_num, "field 'mSendNum'");
    target.mSendNum = finder.castView(view, R.id.tv_share_send_num, "field 'mSendNum'");
    view = finder.findRequiredView(source, R.id.tv_share_receive_num, "field 'mReceiveNum'");
    target.mReceiveNum = finder.castView(view, R.id.tv_share_receive_num, "field 'mReceiveNum'");
    view = finder.findRequiredView(source, R.id.tv_share_reward, "field 'mReward'");
    target.mReward = finder.castView(view, R.id.tv_share_reward, "field 'mReward'");
    view = finder.findRequiredView(source, R.id.tv_share_invite, "field 'mInvite'");
    target.mInvite = finder.castView(view, R.id.tv_share_invite, "field 'mInvite'");
    view = finder.findRequiredView(source, R.id.tv_share_complete, "field 'mComplete'");
    target.mComplete = finder.castView(view, R.id.tv_share_complete, "field 'mComplete'");
    // The share buttons are not stored in fields; only their listeners hold the target fragment.
    view = finder.findRequiredView(source, R.id.tv_share_wechat_friend, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() 
    {
      @Override public void doClick(View p0) 
      {
        // Passing the tapped view lets OnClick switch on its id to choose the share route.
        target.OnClick(p0);
      }
    });
    // Same pattern as above: every share button routes to one handler.
    view = finder.findRequiredView(source, R.id.tv_share_wechat, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() 
    {
      @Override public void doClick(View p0) 
      {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_share_msg, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() 
    {
      @Override public void doClick(View p0) 
      {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_share_f2f, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() 
    {
      @Override public void doClick(View p0) 
      {
        target.OnClick(p0);
      }
    });
  }

  @Override public void unbind(T target) 
  {
    // Clearing the fields drops the fragment's references to the bound views.
    target.mSendNum = null;
    target.mReceiveNum = null;
    target.mReward = null;
    target.mInvite = null;
    target.mComplete = null;
  }
}
