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

  @Override protected void initViews(Bundle savedInstanceState) {
    contentView.setId(R.id.map_container_id);
  }

  @Override protected void initData() {

  }

  @Override
  protected void addMapFragment(Bundle savedInstanceState){
    contentView.setFitsSystemWindows(true);
    FragmentTransaction transaction = getSupportFragmentManager().a();
    transaction.b(R.id.map_container_id, MapFragment.newInstance(getIntent().getStringExtra("location_get_from_google")));
    transaction.c();
  }

  @Override
  protected View createContentView(){
    return new FrameLayout(this);
  }


}
