/*
 * Wraps an RxJava subscription with a loading dialog and user-facing error toasts, and passes
 * results on to a ResultCallback. The constructor builds a LoadingDialog if the context is still
 * alive. onStart shows the dialog, onCompleted or onError dismisses it, and onNext hands each item
 * to onSuccess. The context is held weakly, so each step first checks that it still exists. The
 * dialog gets this object as its cancel listener, so cancelling the dialog unsubscribes and stops
 * further delivery.
 */
package com.valvirex.customer.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.sydsc.customer.R;
import com.valvirex.customer.util.NetworkUtils;
import com.valvirex.customer.util.ToastUtil;
import com.valvirex.customer.view.dialog.LoadingDialog;

import rx.Subscriber;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * 用于在Http请求开始时，自动显示一个ProgressDialog
 * 在Http请求结束时，关闭ProgressDialog
 * 调用者自己对请求数据进行处理
 */
public class ProgressSubscriber<T> extends Subscriber<T> implements DialogInterface.OnCancelListener {
    private LoadingDialog waitUIElement;
    private ResultCallback mSubscriberOnNextListener;
    /**
     * Held weakly so that a pending request does not keep the screen alive; get() returns null
     * once the context has been collected.
     */
    private WeakReference<Context> mContext;
    private final boolean showDialog;
    private boolean cancel;

    public ProgressSubscriber(ResultCallback mSubscriberOnNextListener, Context context, boolean showDialog) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.mContext = new WeakReference<Context>(context);
        this.showDialog = showDialog;
        this.cancel = false;
        initProgressDialog();
    }

    public ProgressSubscriber(ResultCallback mSubscriberOnNextListener, Context context, boolean showDialog, boolean cancel) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.mContext = new WeakReference<Context>(context);
        this.cancel = cancel;
        this.showDialog = showDialog;
        initProgressDialog();
    }

    private void dismissProgressDialog() {
        if (waitUIElement != null) {
            if (waitUIElement.isShowing()) {
                waitUIElement.dismiss();
            }
        }
    }

    private void initProgressDialog() {
        Context context = mContext.get();
        if (waitUIElement == null && context != null) {
            // The context must be an Activity, or this cast throws ClassCastException. If the
            // context is already gone, the dialog stays null and the show and dismiss steps skip
            // it.
            waitUIElement = new LoadingDialog((new WeakReference<Activity>((Activity) context)));
        }
    }

    private void showProgressDialog() {
        Context context = mContext.get();
        if (waitUIElement != null && context != null && showDialog && !waitUIElement.isShowing()) {
            // Passing this as the cancel listener routes a dialog cancel to onCancel, which ends
            // the subscription.
            waitUIElement.show(null, this);
        }
    }

    /**
     * 取消Dialog的时候，取消对observable的订阅
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        onCancelProgress();
    }

    public void onCancelProgress() {
        // Only an active subscription is ended; after that the upstream stops delivering to this
        // subscriber.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }

    /**
     * 完成读取数据
     */
    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    /**
     * 读取数据发送异常
     */
    @Override
    public void onError(Throwable e) {
        // If the context has been collected, nothing below runs: no toast, no callback and no
        // dismissal.
        Context context = mContext.get();
        if (context != null) {
            // Timeouts and refused connections are checked before network availability, so both
            // show internet_error even when the network is down. Any other error shows no_internet
            // when offline, or else the exception's own message.
            if (e instanceof SocketTimeoutException) {
                ToastUtil.show(context, context.getString(R.string.internet_error), 3); //超时异常
            } else if (e instanceof ConnectException) {
                ToastUtil.show(context, context.getString(R.string.internet_error), 3); //链接异常
            } else if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil.show(context, context.getString(R.string.no_internet), 3); //网络异常
            } else {
                ToastUtil.show(context, e.getMessage(), 3);    //统一错误处理
                e.printStackTrace();
            }

            if (mSubscriberOnNextListener != null) {
                mSubscriberOnNextListener.onError(e);                                 //错误处理
            }
            dismissProgressDialog();
        }
    }

    /**
     * 接口回调，加载数据
     */
    @Override
    public void onNext(T t) {
        // The dialog is not touched here; it stays up until onCompleted or onError.
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onSuccess(t);
        }
    }

    /**
     * 开始读数据
     */
    @Override
    public void onStart() {
        showProgressDialog();
    }
}
