package com.valvirex.customer.user;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;

/**
 * Report screen with a text box and a confirm button, under a toolbar with a back icon.
 */
public class ReportActivity extends AppBaseActivity{
    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.edit_report)
    EditText editReport;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // On API 21 and later, pads the content below the status bar area, as NotifiedActivity
        // does.
        if (Build.VERSION.SDK_INT >= 21) {
            contentView.findViewById(R.id.content).setPadding(0, getStatusBarHeight(), 0, 0);
        }
        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back,0,0,0);
        toolbarTitle.setText(getResources().getText(R.string.report));

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Receives btn_sure clicks through the view binder's debouncing listener.
     */
    @OnClick(R.id.btn_sure) void click(){

    }
}
