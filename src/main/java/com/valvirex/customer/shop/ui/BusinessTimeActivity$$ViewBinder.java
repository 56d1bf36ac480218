/*
 * Binds the six views that BusinessTimeActivity displays into its fields and clears them again.
 * bind looks up each id in the source through the finder, then casts the view to the field's
 * declared type. unbind nulls the same six fields so the activity stops referencing its views.
 */
package com.valvirex.customer.shop.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sydsc.customer.R;

public class BusinessTimeActivity$$ViewBinder<T extends BusinessTimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source; the quoted string names the
    // field in that failure, so it should stay in step with the field name.
    view = finder.findRequiredView(source, R.id.business_time_list_view, "field 'businessTimeListView'");
    target.businessTimeListView = finder.castView(view, R.id.business_time_list_view, "field 'businessTimeListView'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.loading_view, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.holder_desc, "field 'holderDesc'");
    target.holderDesc = finder.castView(view, R.id.holder_desc, "field 'holderDesc'");
    view = finder.findRequiredView(source, R.id.no_net_holder, "field 'noNetHolder'");
    target.noNetHolder = finder.castView(view, R.id.no_net_holder, "field 'noNetHolder'");
    view = finder.findRequiredView(source, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    target.toolbarLeftText = finder.castView(view, R.id.toolbar_left_text, "field 'toolbarLeftText'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
  }

  /**
   * Clears exactly the fields set in bind, so adding a bound field means editing both methods.
   */
  @Override public void unbind(T target) {
    target.businessTimeListView = null;
    target.loadingView = null;
    target.holderDesc = null;
    target.noNetHolder = null;
    target.toolbarLeftText = null;
    target.toolbarTitle = null;
  }
}
