/*
 * Confirms a successful upload. initView sets up the toolbar with a back arrow and title, and
 * loadData shows the text passed under the "success" extra. The back arrow returns to MainActivity
 * and closes this screen.
 */
package com.valvirex.customer.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.base.BaseActivity;

public class UploadSuccessActivity extends BaseActivity {

    @Bind(R.id.tv_upload_success_text)
    TextView mSuccessText;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;

    /**
     * Listed ids get this handler through the view binder. Only the back text is bound, so only
     * that case in the switch does anything.
     */
    @OnClick({R.id.toolbar_left_text})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_text:
                Intent intent = new Intent(this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes screens above an existing MainActivity.
                // openShopView false is passed for MainActivity to read.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("openShopView", false);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_success;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        // A missing "success" extra gives null, which TextView shows as empty text.
        mSuccessText.setText(getIntent().getStringExtra("success"));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The back text is made visible and given the back icon on its left. The title comes from
        // a string resource.
        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        toolbarTitle.setText(getResources().getText(R.string.string_upload_share_success_title));
    }
}
