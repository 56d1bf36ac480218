/*
 * Handles two server calls for a single order and passes their results to UploadContract.View.
 * loadTip fetches the prompt text for an order and shows it, or puts an error text in the prompt
 * title. upload sends user text for the order, reports success to the view, and shows failures
 * only as toasts.
 */
package com.valvirex.customer.order.presenter;

import android.content.Context;

import com.sydsc.customer.R;
import com.valvirex.customer.net.ApiRequests;
import com.valvirex.customer.net.ProgressSubscriber;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.order.MessageResponse;
import com.valvirex.customer.net.entity.order.TipResponse;
import com.valvirex.customer.util.ToastUtil;

public class OrderInfoPresenter implements UploadContract.Presenter {
    private UploadContract.View view;
    private Context context;

    public OrderInfoPresenter(UploadContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadTip(int orderId) {
        ProgressSubscriber<TipResponse> subscriber = new ProgressSubscriber<>(new ResultCallback<TipResponse>() {
            @Override
            public void onSuccess(TipResponse tipResponse) {
                // On a non-zero code only the title is set, to the error_data text, and no prompt
                // body is shown.
                if (tipResponse.getCode() == 0) {
                    view.showPrompt(tipResponse.getTip_text(), tipResponse.getText());
                } else {
                    view.setPromptTitle(context.getString(R.string.error_data));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failures put the exception's message into the prompt title.
                view.setPromptTitle(e.getMessage());
            }
        }, context, true);

        ApiRequests.getInstance().getTip(subscriber, orderId);
    }

    @Override
    public void upload(String text, int orderId) {
        ProgressSubscriber<MessageResponse> subscriber = new ProgressSubscriber<>(new ResultCallback<MessageResponse>() {
            @Override
            public void onSuccess(MessageResponse messageResponse) {
                // Only code 0 counts as success, and the server message is passed to the view;
                // otherwise the same message field is shown as a toast.
                if (messageResponse.getCode() == 0) {
                    view.onUploadSuccess(messageResponse.getMessage());
                } else {
                    ToastUtil.show(context, messageResponse.getMessage(), 0);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The toast shows the exception's toString(), so its class name appears along with
                // its message.
                ToastUtil.show(context, e.toString(), 0);
            }
        }, context, true);
        ApiRequests.getInstance().upload(subscriber, orderId, text);
    }
}
