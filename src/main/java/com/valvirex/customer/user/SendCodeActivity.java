/*
 * Lets a user finish registering or reset a password after a verification code has been sent to a
 * phone number. start passes a mode and the number in the intent, and initPage reads them back,
 * fills the toolbar and the masked-number tip for that mode, and begins the resend countdown at
 * once. clickEvent routes taps: the clear icons empty the password fields, the finish button runs
 * submitPassword, and the resend button runs resendCode. Both network paths pick the register or
 * reset call by type. The countdown Timer is shared by startCountdown, resendCode, onBackPressed
 * and onDestroy.
 */
package com.valvirex.customer.user;

import android.content.Context;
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
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.util.EncryptUtil;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.ToastUtil;

import rx.Subscriber;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SendCodeActivity extends AppBaseActivity {

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.tv_tel_tip)
    TextView tvTelTip;
    @Bind(R.id.et_phone_input)
    EditText etPhoneInput;
    @Bind(R.id.edit_logincode_input)
    EditText editLogincodeInput;
    @Bind(R.id.edit_logincodeagain_input)
    EditText editLogincodeagainInput;
    @Bind(R.id.btn_sendcodeagain)
    Button btnSendCode;
    @Bind(R.id.btn_finishreg)
    Button btnFinish;
    @Bind(R.id.text_timer)
    TextView textTimer;
    /**
     * Holds the active countdown. startCountdown replaces it, and the back and destroy paths
     * cancel it.
     */
    Timer timer;
    /**
     * Seconds left. It is changed only inside the timer task's UI-thread runnable.
     */
    private int countdown;
    CouponRepository userApi = CouponRepository.getInstance();
    /**
     * 1 selects registration and any other value selects the reset path. initPage reads it from
     * the intent and defaults it to 1.
     */
    int type;
    String number;

    /**
     * Puts type and number under the same keys that initPage reads back.
     */
    public static void start(int type, String number, Context context) {
        Intent intent = new Intent(context, SendCodeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("number", number);
        context.startActivity(intent);

    }

    private void submitPassword() {
        // The verification code is read from etPhoneInput, while the two password fields hold the
        // new password and its repeat.
        final String code = etPhoneInput.getText().toString();
        final String pass = editLogincodeInput.getText().toString();
        String repass = editLogincodeagainInput.getText().toString();

        // An empty code returns here before any password check runs, so only one toast shows per
        // tap.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, getResources().getText(R.string.please_input_code).toString(), 2);
            return;
        }

        // Mismatch is checked first. With pass "abc" and repeat "abcd", the user sees not_the_same
        // rather than short_password.
        if (!pass.equals(repass)) {
            ToastUtil.show(this, getResources().getText(R.string.not_the_same).toString(), 2);
        } else if (pass.length() < 6) {
            ToastUtil.show(this, getResources().getText(R.string.short_password).toString(), 2);
        } else if (TextUtils.isEmpty(pass)) {
            ToastUtil.show(this, getResources().getText(R.string.null_password).toString(), 2);
        } else {
            Map<String, String> map = new HashMap<>();
            // Only the encrypted form goes into the request map. The plain pass is still handed to
            // LoginActivity after success.
            String pwd = EncryptUtil.encrypt(pass);
            map.put("number", number);
            map.put("code", code);
            map.put("password", pwd);

            // Both branches send the same three keys and differ only in the endpoint and the
            // success text.
            if (type == 1) {
                // doOnSubscribe shows the progress dialog as the request starts. Both onCompleted
                // and onError dismiss it.
                userApi.register(map)
                        .doOnSubscribe(() -> { showDialog(); })
                        .subscribe(new Subscriber<Result>() {
                            // Not an override but a helper that onNext calls with each Result.
                            // Code 0 opens LoginActivity with the number and the plain password;
                            // any other code shows the server's message.
                            public void onResult(Result result) {
                                if (result.getCode() == 0) {
                                    LoginActivity.launch(SendCodeActivity.this, number, pass, "type");
                                    ToastUtil.show(SendCodeActivity.this, getString(R.string.register_success), 1);
                                } else {
                                    ToastUtil.show(SendCodeActivity.this, result.getMessage(), 2);
                                }
                            }

                            @Override
                            public void onCompleted() {
                                dismissDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissDialog();
                                // handleError is inherited and receives the raw throwable after
                                // the dialog is closed.
                                handleError(e);
                            }

                            @Override
                            public void onNext(Result value) {
                                onResult(value);
                            }

                        });
            } else {
                // Same flow as the register call, but a success shows the modified_success text
                // instead.
                userApi.resetPassword(map)
                        .doOnSubscribe(() -> { showDialog(); })
                        .subscribe(new Subscriber<Result>() {
                            public void onResult(Result result) {
                                if (result.getCode() == 0) {
                                    LoginActivity.launch(SendCodeActivity.this, number, pass, "type");
                                    ToastUtil.show(SendCodeActivity.this, getString(R.string.modified_success), 1);
                                } else {
                                    ToastUtil.show(SendCodeActivity.this, result.getMessage(), 2);
                                }
                            }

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
                            public void onNext(Result value) {
                                onResult(value);
                            }

                        });
            }
        }
    }

    /**
     * Cancels the earlier timer, if any, and restarts at 60 with a new one. Each tick decrements
     * and then shows the value, so the label runs from 59 down to 0. The timer stops on the tick
     * that reaches -1, about 61 seconds after the start.
     */
    private void startCountdown() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(); // 初始化
        countdown = 60; // 初始化
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the decrement and every view change
                // are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdown--;
                        textTimer.setText(countdown + "秒后重新发送");
                        // 倒计时结束
                        if (countdown < 0) {
                            // On the tick that passes zero, the send button replaces the countdown
                            // label and the label text is reset for the next run.
                            timer.cancel();
                            textTimer.setVisibility(View.GONE);
                            btnSendCode.setVisibility(View.VISIBLE);
                            textTimer.setText("60秒后重新发送");
                        }
                    }
                });
            }
        };
        // The first tick fires one second after the start and then repeats once per second.
        timer.schedule(task, 1000, 1000);
    }

    @OnClick({R.id.btn_sendcodeagain, R.id.image_logincode_clear, R.id.image_logincodeagain_clear, R.id.btn_finishreg})
    void clickEvent(View view) {
        // Routing is by view ID, which lets the binder point all four listeners at this one
        // method.
        switch (view.getId()) {
            case R.id.image_logincode_clear:
                editLogincodeInput.setText("");
                break;
            case R.id.image_logincodeagain_clear:
                editLogincodeagainInput.setText("");
                break;
            case R.id.btn_finishreg:
                submitPassword();
                break;
            case R.id.btn_sendcodeagain:
                resendCode();
                break;
            default:
                break;
        }
    }

    private void resendCode() {
        // Resend asks for a new code for the same number. No progress dialog is shown for this
        // call.
        if (type == 1) {
            userApi.sendRegisterCode(number).subscribe(new Subscriber<Result>() {
                public void onResult(Result result) {
                    // Only a code-0 reply restarts the countdown and swaps the button for the
                    // label. Any other code leaves the screen unchanged.
                    if (result.getCode() == 0) {
                        startCountdown();
                        textTimer.setVisibility(View.VISIBLE);
                        btnSendCode.setVisibility(View.GONE);
                    }
                }

                // Left empty because this request opens no dialog to close.
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    handleError(e);
                }

                @Override
                public void onNext(Result value) {
                    onResult(value);
                }
            });
        } else {
            userApi.sendResetCode(number).subscribe(new Subscriber<Result>() {
                public void onResult(Result result) {
                    if (result.getCode() == 0) {
                        startCountdown();
                        textTimer.setVisibility(View.VISIBLE);
                        btnSendCode.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    handleError(e);
                }

                @Override
                public void onNext(Result value) {
                    onResult(value);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sendcode;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initPage(savedInstanceState);

    }

    public String maskPhone(String number) {
        // Keeps the first three characters and everything from the eighth on, so "12345678901"
        // becomes "123****8901". number needs at least seven characters, or substring throws.
        return number.substring(0, 3) + "****" + number.substring(7);
    }

    protected void initPage(Bundle savedInstanceState) {

        // From Lollipop on, the content view is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentView.findViewById(R.id.content).setPadding(0, getStatusBarHeight(), 0, 0);
        }
        // A missing type extra falls back to 1, the registration mode.
        type = getIntent().getIntExtra("type", 1);
        number = getIntent().getStringExtra("number");
        Logger.getInstance().log("type:" + type + "  number:" + number);
        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        toolbarTitle.setVisibility(View.VISIBLE);

        if (type == 1) {
            toolbarTitle.setText(getResources().getText(R.string.set_login_pass));
        } else {
            // Only the reset mode relabels the finish button. Registration keeps the layout's
            // text.
            btnFinish.setText(getResources().getText(R.string.submit));
            toolbarTitle.setText(getResources().getText(R.string.reset_login_pass));
        }

        String tel = this.maskPhone(number);
        tvTelTip.setText(String.format(getResources().getString(R.string.send_tel_tip), tel));

        // Started on open. The tick that passes zero hides textTimer and shows btnSendCode.
        startCountdown();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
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
        // Cancelling after super still stops further ticks. A second cancel after onBackPressed
        // has no effect.
        super.onDestroy();
        if (timer != null) {
            timer.cancel(); // 销毁定时器
        }
    }
}
