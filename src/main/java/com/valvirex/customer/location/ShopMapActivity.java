/*
 * Shows a shop's location full screen by placing a MapFragment into a FrameLayout content view,
 * built from the intent's "location_get_from_google" extra.
 */
package com.valvirex.customer.location;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;

public class ShopMapActivity extends AppBaseActivity {
  @Override protected int getLayoutId() {
    return 0;
  }

  @Override protected void initView(Bundle savedInstanceState) {
    // The id must be set before addMapFragment runs, since its replace targets this id.
    contentView.setId(R.id.map_container_id);
    addMapFragment(savedInstanceState);
  }

  @Override protected void loadData() {

  }

  protected void addMapFragment(Bundle savedInstanceState){
    contentView.setFitsSystemWindows(true);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // replace runs on every creation, so any fragment restored from savedInstanceState is swapped
    // for a fresh one. A missing extra makes getShopPosition return null.
    transaction.replace(R.id.map_container_id, MapFragment.newInstance(getIntent().getStringExtra("location_get_from_google")));
    transaction.commit();
  }

  @Override
  protected View getCustomView(){
    return new FrameLayout(this);
  }


}
