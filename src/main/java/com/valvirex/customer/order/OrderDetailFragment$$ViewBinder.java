/*
 * Fills the eight header and list fields of an OrderDetailFragment from its inflated view, and
 * empties them again. bind finds each required id in source, where a missing view fails with the
 * quoted description. It casts the view to the field's type, so list_good becomes an
 * InnerListview. unbind nulls the same fields so the fragment stops holding views after its view
 * is destroyed.
 */
package com.valvirex.customer.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sydsc.customer.R;
import com.valvirex.customer.view.InnerListview;

public class OrderDetailFragment$$ViewBinder<T extends OrderDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_ordernumber, "field 'tvOrdernumber'");
    target.tvOrdernumber = finder.castView(view, R.id.tv_ordernumber, "field 'tvOrdernumber'");
    view = finder.findRequiredView(source, R.id.tv_ordertime, "field 'tvOrdertime'");
    target.tvOrdertime = finder.castView(view, R.id.tv_ordertime, "field 'tvOrdertime'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_sendtime, "field 'tvSendtime'");
    target.tvSendtime = finder.castView(view, R.id.tv_sendtime, "field 'tvSendtime'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_remark, "field 'tvRemark'");
    target.tvRemark = finder.castView(view, R.id.tv_remark, "field 'tvRemark'");
    view = finder.findRequiredView(source, R.id.tv_shopname, "field 'tvShopname'");
    target.tvShopname = finder.castView(view, R.id.tv_shopname, "field 'tvShopname'");
    view = finder.findRequiredView(source, R.id.list_good, "field 'listGood'");
    target.listGood = finder.castView(view, R.id.list_good, "field 'listGood'");
  }

  /**
   * Must clear exactly the fields that bind sets. A field left out would keep its view alive after
   * onDestroyView.
   */
  @Override
  public void unbind(T target) {
    target.tvOrdernumber = null;
    target.tvOrdertime = null;
    target.tvPhone = null;
    target.tvSendtime = null;
    target.tvAddress = null;
    target.tvRemark = null;
    target.tvShopname = null;
    target.listGood = null;
  }
}
