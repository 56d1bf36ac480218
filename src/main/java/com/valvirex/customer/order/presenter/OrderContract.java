/*
 * View/presenter pair for placing an order: the presenter loads last-order data, and the view
 * receives the distance and delivery location together, plus changes to the delivery time.
 */
package com.valvirex.customer.order.presenter;

import com.valvirex.customer.net.entity.location.DeliveryLocation;
import com.valvirex.customer.net.entity.location.Distance;

/**
 * 下单页：上次下单的地址与配送费
 */
public interface OrderContract {

    interface View {
        int getShopId();

        void onDistanceResult(Distance distance, DeliveryLocation deliveryLocation);

        void onDeliveryTimeChanged(String time);

        /**
         * Shows the message and closes the screen.
         */
        void showErrorDialog(String message);
    }

    interface Presenter {
        void loadLastOrder(boolean showError);
    }
}
