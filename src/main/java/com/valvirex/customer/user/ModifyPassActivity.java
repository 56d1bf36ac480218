/*
 * Resets the stored account's password using a verification code. The send-code button requests a
 * code for the phone number read from preferences on startup. On success it is swapped for a
 * countdown label until a resend is allowed. Confirm checks the three inputs, sends the number,
 * code and encrypted new password, and on code 0 opens login with the number and new password. A
 * single Timer field drives the countdown, and Back and onDestroy both cancel it.
 */
package com.valvirex.customer.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.util.EncryptUtil;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.ToastUtil;

import rx.Subscriber;
import rx.functions.Action0;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ModifyPassActivity extends AppBaseActivity {

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.et_oldpass_input)
    EditText etOldpassInput;
    @Bind(R.id.et_newpass_input)
    EditText etNewpassInput;
    @Bind(R.id.et_newpass_confirm)
    EditText etNewpassConfirm;
    @Bind(R.id.btn_sendcodeagain)
    Button btnSendCode;
    @Bind(R.id.text_timer)
    TextView textTimer;

    /**
     * Read from the "phone_number" pref in initView. If the pref is missing, it stays null and
     * is sent as null.
     */
    String phoneNumber;
    /**
     * Holds the one active countdown timer. It is replaced on each new countdown and cancelled
     * when the countdown ends or the screen goes.
     */
    Timer timer;
    /**
     * Seconds left in the countdown. Only the main thread changes it, inside runOnUiThread.
     */
    private int countdownSeconds;

    CouponRepository userRepository = CouponRepository.getInstance();


    ApiClient apiClient = ApiClient.getInstance();

    private void submitPassword() {
        // The first field holds the verification code, not an old password; it is sent as "code".
        final String checkNum = etOldpassInput.getText().toString();
        final String password = etNewpassInput.getText().toString();
        final String confirm = etNewpassConfirm.getText().toString();
        if (TextUtils.isEmpty(checkNum)) {
            ToastUtil.show(this, getText(R.string.checknum_not_null).toString(), 2);
            return;
        }
        // The checks run in this order and only the first failing one shows a toast. Example:
        // "abc12" typed twice passes the match check, then fails at length 5 < 6.
        if (!password.equals(confirm)) {
            ToastUtil.show(this, getText(R.string.not_the_same).toString(), 2);
        } else if (password.length() < 6) {
            ToastUtil.show(this, getText(R.string.short_password).toString(), 2);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, getText(R.string.null_password).toString(), 2);
        } else {
            Map<String, String> params = new HashMap<>();
            // confirm equals password by now, so encrypting either one gives the same value.
            String encryptedPassword = EncryptUtil.encrypt(confirm);
            params.put("number", phoneNumber);
            params.put("code", checkNum);
            params.put("password", encryptedPassword);
            userRepository.resetPassword(params).doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    showDialog();
                }
            }).subscribe(new Subscriber<Result>() {
                @Override
                public void onCompleted() {
                    // onCompleted runs after onNext whatever code came back, so the screen
                    // finishes on every completed request; only onError keeps it open.
                    dismissDialog();
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    dismissDialog();
                    handleError(e);
                }

                @Override
                public void onNext(Result result) {
                    if (result.getCode()==0) {
                        ToastUtil.show(ModifyPassActivity.this, getString(R.string.modified_success), 1);
                        // On success, login opens with the stored number, the new plain password
                        // and the literal "type".
                        LoginActivity.launch(ModifyPassActivity.this, phoneNumber, confirm, "type");
                    } else if (result.getCode()==10000 || result.getCode()==10001) {
                        ToastUtil.show(ModifyPassActivity.this, getString(R.string.login_invilide), 4);
                        PrefsUtil.clearLoginInfo(ModifyPassActivity.this);
                        Intent intent = new Intent(ModifyPassActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.show(ModifyPassActivity.this, result.getMessage(), 2);
                    }
                }
            });
        }
    }

    private void sendVerifyCode() {
        userRepository.sendResetCode(phoneNumber).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showDialog();
            }
        }).subscribe(new Subscriber<Result>() {
            @Override
            public void onCompleted() {
                dismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                handleError(e);
            }

            @Override
            public void onNext(Result result) {
                // Only code 0 starts the countdown and hides the button; other codes leave the
                // button so the user can retry.
                if (result.getCode()==0) {
                    startCountdown();
                    textTimer.setVisibility(View.VISIBLE);
                    btnSendCode.setVisibility(View.GONE);
                }
            }
        });
    }

    // counts down once a second; when it runs out the resend button comes back
    private void startCountdown() {
        // Cancelling first keeps two timers from both counting down the same counter.
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled java.util.Timer cannot be scheduled again, so every countdown needs a new
        // Timer.
        timer = new Timer();
        countdownSeconds = 60;
        // The first tick comes after one second and then one per second. Example: 60 → shows 59,
        // …, 0; the 61st tick reaches -1, which stops the timer and brings back the button.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on the timer's own thread, so the counter and views are updated
                // on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdownSeconds--;
                        textTimer.setText(countdownSeconds + "秒后重新发送");
                        if (countdownSeconds < 0) {
                            timer.cancel();
                            // The label is reset to its full-length text before it is hidden.
                            textTimer.setText("60秒后重新发送");
                            textTimer.setVisibility(View.GONE);
                            btnSendCode.setVisibility(View.VISIBLE);
                            btnSendCode.setText(R.string.send_again);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    @OnClick({R.id.btn_sure, R.id.btn_sendcodeagain})
    void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_sure:
                submitPassword();
                break;
            case R.id.btn_sendcodeagain:
                sendVerifyCode();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the content is padded down by the status bar's height.
            contentView.findViewById(R.id.content).setPadding(0, getStatusBarHeight(), 0, 0);
        }
        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        toolbarTitle.setText(getResources().getText(R.string.modify));
        // Read once here; sendVerifyCode, submitPassword and the login launch all use this value.
        phoneNumber = PrefsUtil.getString(this, "phone_number");

    }

    @Override
    protected void initListener() {

    }

    /**
     * Back unbinds the views at once, before onDestroy, so the countdown stops here as well.
     */
    @Override
    public void onBackPressed() {
        if (timer != null) {
            timer.cancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks that would otherwise keep posting updates to this screen's views after it is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
