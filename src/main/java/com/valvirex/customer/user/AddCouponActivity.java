/*
 * Screen where the user types a coupon code. The add button hands the raw text to a
 * CouponAddPresenter created in initData, and the back text finishes the screen. The presenter
 * talks back through the AddCouponView methods: clearCode empties the field, validateCode checks
 * for an empty entry, and showMessage opens a one-button dialog. CouponListActivity starts this
 * screen with addCouponRequestCode and refreshes its list whenever it returns.
 */
package com.valvirex.customer.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.base.BaseActivity;
import com.valvirex.customer.user.coupon.CouponAddPresenter;
import com.valvirex.customer.user.coupon.CouponContract;
import com.valvirex.customer.util.ToastUtil;

/**
 * Screen for entering a coupon code. The presenter does the apply work and calls back through
 * clearCode, validateCode and showMessage.
 */
public class AddCouponActivity extends BaseActivity implements CouponContract.AddCouponView{
    /**
     * CouponListActivity uses this value both to start this screen and to pick out its result.
     */
    public static int addCouponRequestCode = 1001;
    //Edit coupon code
    @Bind(R.id.et_add_coupon_code)
    EditText mCode;

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * Assigned in initData; OnClick dereferences it, so a click that lands before initData runs
     * would fail.
     */
    CouponContract.AddCouponPresenter presenter;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_coupon;
    }

    @OnClick({R.id.btn_add_coupon,
            R.id.toolbar_left_text})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_coupon:
                // The text goes to the presenter exactly as typed, with no trimming here.
                presenter.applyCoupon(mCode.getText().toString());
                break;
            case R.id.toolbar_left_text:
                finish();
                break;
            default:
                break;
        }
    }



    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new CouponAddPresenter(this,this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        toolbarTitle.setText(getResources().getText(R.string.add_coupon));
    }

    /**
     * Setting the text to "" leaves the field empty, so a later validateCode on it returns false.
     */
    @Override
    public void clearCode() {
        mCode.setText("");
    }

    /**
     * The check reads mCode's current text, not the code argument. Only a zero-length entry is
     * rejected, so an entry of just spaces passes.
     */
    @Override
    public boolean validateCode(String code) {
        if (mCode.getText().toString().isEmpty()) {
            ToastUtil.show(this, getString(R.string.add_coupon_in_null), 0);
            return false;
        }
        return true;
    }

    @Override
    public void showMessage(String msg) {
        // Each call builds a new dialog, so messages that arrive close together stack up as
        // separate dialogs.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(msg);
        dialog.setTitle(getString(R.string.prompt));
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }
}
