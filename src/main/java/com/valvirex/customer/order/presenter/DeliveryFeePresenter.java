/*
 * Loads the user's most recent order location and uses it to request the distance and delivery fee
 * from the view's shop. Results are handed to OrderContract.View. loadLastOrder triggers
 * fetchDeliveryFee with the returned location. Error dialogs appear only when the caller passes
 * showError, so silent background refreshes stay quiet.
 */
package com.valvirex.customer.order.presenter;

import android.content.Context;

import com.sydsc.customer.R;
import com.valvirex.customer.net.ApiRequests;
import com.valvirex.customer.net.ProgressSubscriber;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.location.DeliveryLocation;
import com.valvirex.customer.net.entity.location.Distance;

public class DeliveryFeePresenter implements OrderContract.Presenter {
    private OrderContract.View view;
    private Context context;

    public DeliveryFeePresenter(OrderContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * 获取配送费
     */
    public void fetchDeliveryFee(final DeliveryLocation location, final boolean showError) {
        ProgressSubscriber<Distance> subscriber = new ProgressSubscriber<>(new ResultCallback<Distance>() {
            @Override
            public void onSuccess(Distance distance) {
                // A non-zero code is handled like a network failure: the result is dropped, and an
                // error dialog appears only if showError is set.
                if (distance.getCode() == 0) {
                    view.onDistanceResult(distance, location);
                } else {
                    if (showError) {
                        view.showErrorDialog(context.getString(R.string.error_get_second_order_error));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (showError) {
                    view.showErrorDialog(context.getString(R.string.error_get_second_order_error));
                }
            }
        }, context, true);

        // The distance is requested for the view's current shop and the location string from the
        // last order.
        ApiRequests.getInstance().getDistance(subscriber, view.getShopId(), location.getLocation());
    }

    /**
     * 加载最近一次下单，算配送费用用
     */
    @Override
    public void loadLastOrder(final boolean showError) {
        ProgressSubscriber<DeliveryLocation> subscriber = new ProgressSubscriber<>(new ResultCallback<DeliveryLocation>() {
            @Override
            public void onSuccess(DeliveryLocation deliveryLocation) {
                // The fee request and the delivery-time update both come from the same response,
                // and the fee result arrives later through its own callback.
                fetchDeliveryFee(deliveryLocation, showError);
                view.onDeliveryTimeChanged(deliveryLocation.getLast_order_delivery_time());
            }

            @Override
            public void onError(Throwable e) {
                if (showError) {
                    view.showErrorDialog(context.getString(R.string.error_get_second_order_error));
                }
            }
        }, context, true);
        ApiRequests.getInstance().getLastOrderLocation(subscriber);
    }

}
