/*
 * First step of password recovery. The clear icon empties the phone field, and the next button
 * calls submitPhone. submitPhone requires exactly 10 characters, then subscribes to
 * CouponRepository.sendResetCode. A zero response code opens SendCodeActivity with the number, the
 * two lost-login codes clear login info and open LoginActivity, and any other code shows the
 * server's message. Stream errors go to the inherited handleError.
 */
package com.valvirex.customer.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.ToastUtil;

import subscriber.RequestSubscriber;

public class ForgetpassActivity extends AppBaseActivity{

    @Bind(R.id.et_phone_input)
    EditText editPhoneInput;

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * One handler serves both views, and the switch picks the action by view id.
     */
    @OnClick({
            R.id.btn_next,
            R.id.image_phone_clear,
    })
    void nextActivity(View v) {
        switch (v.getId()) {
            case R.id.image_phone_clear: {
                editPhoneInput.setText("");
                break;
            }
            case R.id.btn_next: {
                submitPhone();
                break;
            }
            default:
                break;
        }
    }

    private void submitPhone(){
        // cancel stays false only when the number passes the length check; no request is sent
        // otherwise.
        boolean cancel = false;
        final String username = editPhoneInput.getText().toString();
        // 检查号码合法性，长短
        if (username.length()!=10||TextUtils.isEmpty(username)) {
            ToastUtil.show(this, getString(R.string.no_invalid_username), 2);
            cancel = true;
        }
        if (!cancel) {
            // The request starts only when subscribe is called; handleResult runs once per onNext
            // value.
            CouponRepository.getInstance().sendResetCode(username).subscribe(new RequestSubscriber<Result>() {
                public void handleResult(Result entity) {

                    // Only code 0 moves on. The mode value 2 and the number are handed to
                    // SendCodeActivity, and this screen stays on the back stack.
                    if (entity.getCode()==0) {
                        SendCodeActivity.start(2,username,ForgetpassActivity.this);
                    } else if (entity.getCode() == 10000||entity.getCode() == 10001) {
                        ToastUtil.show(ForgetpassActivity.this, getString(R.string.login_invilide), 4);
                        PrefsUtil.clearLoginInfo(ForgetpassActivity.this);
                        Intent intent = new Intent(ForgetpassActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.show(ForgetpassActivity.this, entity.getMessage(), 4);
                    }
                    // Every response is logged, whichever branch ran.
                    Logger.getInstance().log(entity.toString());
                }

                // Nothing happens on completion; all the work is in onNext.
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Stream failures go to handleError from RequestSubscriber, so no toast here
                    // covers them.
                    handleError(e);
                }

                @Override
                public void onNext(Result result) {
                    handleResult(result);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgetpass;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    /**
     * On API 21 and up the content is padded by the status bar height so the toolbar is not
     * covered.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // 如果设备支持Material Design 那么就让toolbar对齐StatusBar，避免StatusBar遮挡toolbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentView.findViewById(R.id.content).setPadding(0, getStatusBarHeight(), 0, 0);
        }
        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getResources().getText(R.string.forget));
    }
}
