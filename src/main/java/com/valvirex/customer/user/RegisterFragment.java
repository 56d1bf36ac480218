/*
 * First registration step: the user types a phone number, must tick the agreement checkbox, and
 * the send-code button asks CouponRepository to send a registration code. A result code of 0 opens
 * SendCodeActivity with 1 and the number; other codes show the server message, and errors go to
 * the hosting activity's handleError. The request's subscription is kept so onDestroy can
 * unsubscribe it.
 */
package com.valvirex.customer.user;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.ToastUtil;

import rx.Subscription;
import subscriber.RequestSubscriber;

public class RegisterFragment extends Fragment {
    @Bind(R.id.edit_phone_input)
    EditText editPhoneInput;

    @Bind(R.id.checkbox)
    CheckBox checkbox;

    @Bind(R.id.btn_sendcode)
    Button btnSendcode;

    @Bind(R.id.tv_web)
    TextView tvWeb;

    /**
     * The code request in flight; its answer is dropped once the fragment is destroyed.
     */
    private Subscription subscription;

    /**
     * One handler for three views chosen by id; the send button goes on only when the checkbox is
     * ticked, otherwise the please_agree text is shown as a toast.
     */
    @OnClick({R.id.image_phone_clear, R.id.btn_sendcode, R.id.tv_web})
    void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_sendcode:
                if (checkbox.isChecked()) {
                    sendCode();
                } else {
                    ToastUtil.show(getActivity(), getResources().getText(R.string.please_agree).toString(), 4);
                }

                break;
            case R.id.image_phone_clear:
                editPhoneInput.setText("");
                break;
            case R.id.tv_web:
                AgreeItemWebActivity.start(getActivity());
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_register, container, false);
        ButterKnife.bind(this, view);
        // Draws the agreement link text underlined.
        tvWeb.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void sendCode() {
        // Clears any error left on the field; this method reports problems by toast instead.
        editPhoneInput.setError(null);
        final String phone = editPhoneInput.getText().toString();
        boolean cancel = false;
        // Only input of exactly 10 characters goes on, and an empty field fails the length test as
        // well; characters are counted, not checked.
        if (phone.length() != 10 || TextUtils.isEmpty(phone)) {
            ToastUtil.show(getActivity(), getString(R.string.no_invalid_username), 2);
            cancel = true;
        }

        if (!cancel) {
            // The callbacks use getActivity(), and onError casts it to AppBaseActivity, so the
            // host has to be one.
            subscription = CouponRepository.getInstance().sendRegisterCode(phone).subscribe(new RequestSubscriber<Result>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ((AppBaseActivity) getActivity()).handleError(e);
                }

                @Override
                public void onNext(Result result) {
                    handleResult(result);
                }


                private void handleResult(Result result) {
                    // Code 0 starts SendCodeActivity with 1, the phone and the activity; any other
                    // code shows the server message. Either way the result is logged.
                    if (result.getCode()==0) {
                        SendCodeActivity.start(1, phone, getActivity());
                    } else {
                        ToastUtil.show(getActivity(), result.getMessage(), 4);
                    }
                    Logger.getInstance().log(result.toString());
                }
            });

        }
    }

}
