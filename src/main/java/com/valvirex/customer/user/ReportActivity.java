/*
 * Feedback screen: the user types a report into editReport and btn_sure sends it through the API
 * client's sendFeedback. getLayoutId names the layout, initView sets the back icon and title, and
 * click runs the request with a progress dialog shown from subscription until completion or error.
 */
package com.valvirex.customer.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.ToastUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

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

        // Top padding equal to the status bar height from Lollipop on, as on the notice screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
     * Receives btn_sure clicks through the view binder's debouncing listener and sends the text.
     * Code 0 closes the screen; 10000 and 10001 end the session; any other code shows the server's
     * message.
     */
    @OnClick(R.id.btn_sure) void click(){
        // Empty text is sent as it stands, with no check first. The network work runs on the io
        // scheduler and callbacks come back on the main thread, so the subscriber can touch views
        // and show toasts.
        ApiClient.getInstance().getApiService().sendFeedback(editReport.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe comes after subscribeOn, so it runs on the thread that
                        // calls subscribe, here the main thread, before the io work starts.
                        showDialog();
                    }
                }).subscribe(new Subscriber<Result>() {
            @Override
            public void onCompleted() {
                // Completion and error both dismiss the dialog, so it closes on every outcome.
                dismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                handleError(e);
            }

            @Override
            public void onNext(Result result) {
                if (result.getCode() == 0) {
                    ToastUtil.show(ReportActivity.this, getString(R.string.report_success), 1);
                    finish();
                } else if (result.getCode() == 10000 || result.getCode() == 10001) {
                    ToastUtil.show(ReportActivity.this, getString(R.string.login_invilide), 4);
                    PrefsUtil.clearLoginInfo(ReportActivity.this);
                    startActivity(new Intent(ReportActivity.this, LoginActivity.class));
                } else {
                    ToastUtil.show(ReportActivity.this, result.getMessage(), 2);
                }
            }
        });
    }
}
