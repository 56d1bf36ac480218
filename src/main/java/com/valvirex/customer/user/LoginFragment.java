/*
 * Runs the phone-and-password login. login validates the inputs, encrypts the password and sends
 * it with the push installation id on an Rx call. On success the subscriber saves the returned
 * user fields to preferences before leaving the screen. The arguments set by the two factory
 * methods decide the behaviour: stored credentials are filled in and submitted once the view
 * exists, and login type 1 finishes the hosting activity instead of opening the main screen.
 */
package com.valvirex.customer.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.push.PushManager;
import com.valvirex.customer.util.EncryptUtil;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.ToastUtil;
import com.valvirex.customer.view.dialog.LoadingDialog;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Login fragment
 */
public class LoginFragment extends Fragment implements
        DialogInterface.OnCancelListener {


    @Bind(R.id.et_phone_input)
    EditText etPhoneInput;
    @Bind(R.id.edit_code_input)
    EditText editCodeInput;


    protected LoadingDialog loadingDialog;

    /**
     * The login in flight; its answer is dropped once the fragment is destroyed.
     */
    private Subscription subscription;

    /**
     * Read from the arguments in onCreateView. It is 0 when absent, as with the credentials
     * factory, and 1 from newInstanceWithType(1); it is checked after a successful login.
     */
    int loginType;


    public static LoginFragment newInstanceWithType(int type) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt("login_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both values must be non-empty for onCreateView to log in automatically; no type is stored,
     * so loginType reads as 0.
     */
    public static LoginFragment newInstanceWithCredentials(String loginNumber, String logPass) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("login_number", loginNumber);
        args.putString("logn_pass", logPass);
        fragment.setArguments(args);
        return fragment;
    }


    @OnClick({R.id.image_phone_clear, R.id.image_code_clear, R.id.btn_login, R.id.btn_wechat_login, R.id.tv_forget})
    void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.image_phone_clear:
                etPhoneInput.setText("");
                break;
            case R.id.image_code_clear:
                editCodeInput.setText("");
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_wechat_login:
                break;
            case R.id.tv_forget:
                startActivity(new Intent(getActivity(), ForgetpassActivity.class));
                break;
        }
    }

    private void login() {
        boolean cancel = false;
        String phone = etPhoneInput.getText().toString();
        String code = editCodeInput.getText().toString();

        // The password is checked before the phone, so when both are invalid only the password
        // toast appears. Example: a five-character password with a ten-character phone passes. A
        // four-character password, or a nine-character phone, is rejected with a toast and nothing
        // is sent.
        if (TextUtils.isEmpty(code) || !validateCode(code)) {
            ToastUtil.show(getActivity(), getString(R.string.error_invalid_password), 2);
            cancel = true;
        } else if (TextUtils.isEmpty(phone) || phone.length() != 10) {
            ToastUtil.show(getActivity(), getString(R.string.no_invalid_username), 2);
            cancel = true;
        }

        if (!cancel) {
            Map<String, String> params = new HashMap<String, String>();
            // Only the encrypted password goes into the request, alongside the number and the push
            // installation id.
            String keyCode = EncryptUtil.encrypt(code);
            params.put("number", phone);
            params.put("password", keyCode);
            params.put("device_token", PushManager.getInstance().getInstallationId());
            Logger.getInstance().debug("device_token:"+PushManager.getInstance().getInstallationId());

            // subscribeOn runs the request on the io scheduler, and observeOn delivers results on
            // the main thread, which the dialog, toasts and activity calls in the subscriber need.
            subscription = ApiClient.getInstance().getApiService().login(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showLoading(null);
                        }
                    })
                    .subscribe(new Subscriber<Result>() {
                        public void handleResult(Result result) {
                            // Code 0 means success: the token, profile fields and user id are
                            // saved, and load_userinfo is set to "true". Any other code shows the
                            // server's message and leaves the user on this screen.
                            if (result.getCode() == 0) {
                                PrefsUtil.putString(getActivity(), "login_token", result.getUser().getToken());
                                PrefsUtil.putString(getActivity(), "head_icon", result.getUser().getHeadIcon());
                                PrefsUtil.putString(getActivity(), "nick_name", result.getUser().getNickName());
                                PrefsUtil.putString(getActivity(), "phone_number", result.getUser().getPhoneNumber());
                                PrefsUtil.putString(getActivity(), "user_id", result.getUser().getId().toString());
                                PrefsUtil.putString(getActivity(), "load_userinfo", "true");
                                if (loginType == 1) {
                                    getActivity().finish();
                                } else {
                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    // If MainActivity is already in the task, CLEAR_TOP closes the
                                    // activities above it, this login screen among them.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            } else {
                                ToastUtil.show(getActivity(), result.getMessage(), 2);
                            }
                        }

                        @Override
                        public void onCompleted() {
                            dismissLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The dialog is closed first, then the error goes to the hosting
                            // activity, which must be an AppBaseActivity for this cast to hold.
                            dismissLoading();
                            ((AppBaseActivity) getActivity()).handleError(e);
                        }

                        @Override
                        public void onNext(Result response) {
                            handleResult(response);
                        }
                    });
        }
    }

    // Passwords must be longer than four characters
    private boolean validateCode(String code) {
        return code.length() > 4;
    }


    public void dismissLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    public void showLoading(String msg) {
        // A fresh dialog is made on every call. It holds the activity only weakly and reports
        // cancellation to onCancel here, which does nothing.
        loadingDialog = new LoadingDialog(new WeakReference<>(getActivity()));
        loadingDialog.show(msg, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, convertView);

        final String loginNumber = getArguments().getString("login_number");
        final String logPass = getArguments().getString("logn_pass");

        loginType = getArguments().getInt("login_type", 0);

        // Auto-login runs only when both stored values are non-empty, and only after ButterKnife
        // has bound the inputs that login reads.
        if (!TextUtils.isEmpty(loginNumber) && !TextUtils.isEmpty(logPass)) {
            etPhoneInput.setText(loginNumber);
            editCodeInput.setText(logPass);
            login();
        }

        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound inputs once the view is gone; a login still in flight keeps its
        // subscriber until onDestroy.
        ButterKnife.unbind(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // subscription stays null until the first login subscribes.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

}
