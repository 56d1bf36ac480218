/*
 * Binds the chat fragment's views for ButterKnife. bind looks up the image and the button by id
 * and fails if either is absent, stores them in the fragment's fields and routes debounced button
 * taps to clickEvent. unbind clears both fields so the fragment stops holding the views.
 */
package com.valvirex.customer.serverchat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sydsc.customer.R;

public class ChatWindowFragment$$ViewBinder<T extends ChatWindowFragment> implements ButterKnife.ViewBinder<T> 
{
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) 
  {
    View view;
    view = finder.findRequiredView(source, R.id.image_chat, "field 'imageChat'");
    target.imageChat = finder.castView(view, R.id.image_chat, "field 'imageChat'");
    view = finder.findRequiredView(source, R.id.chat_button, "field 'chatButton' and method 'clickEvent'");
    target.chatButton = finder.castView(view, R.id.chat_button, "field 'chatButton'");
    view.setOnClickListener(new DebouncingOnClickListener() 
    {
      @Override public void doClick(View p0) 
      {
        target.clickEvent();
      }
    });
  }

  @Override public void unbind(T target) 
  {
    target.imageChat = null;
    target.chatButton = null;
  }
}
