/*
 * Response of the payment endpoints: code, message and a list of payment methods. It is parcelable
 * through GsonParcelable so the whole object can move between screens. Fields set on the client
 * after parsing go into the same JSON and survive the parcel. Each Datum is parcelable on its own
 * and can carry the order it belongs to.
 */
package com.valvirex.customer.net.entity;



import java.util.List;

/**
 * 订单的支付方式列表，以及支付结果。payType 和 uri 由客户端填写
 */
public class PaymentResult extends GsonParcelable {
    private int code;
    private String message;
    private List<Datum> data;
    private String payType;
    private String uri;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }

    public String getPayType() {
        return payType;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Because the parcel is the JSON of every field, a value set before parcelling is still there
     * after unparcelling.
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Built from PaymentResult.class, so unparcelling rebuilds this type together with its nested
     * Datum list.
     */
    public static final Creator<PaymentResult> CREATOR = new GsonCreator<>(PaymentResult.class);

    /**
     * 一种支付方式，type 0 为线下支付，1 为 PayPal
     */
    public static class Datum extends GsonParcelable {
        private int id;
        private int type;
        private String name;
        private int offlineNeedsPic;
        private String offlineDesc;
        private String paypalClientId;
        /**
         * Boxed, so it stays null until setOrderId is called rather than reading as 0.
         */
        private Integer orderId;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getOfflineNeedsPic() {
            return offlineNeedsPic;
        }

        public String getOfflineDesc() {
            return offlineDesc;
        }

        public String getPaypalClientId() {
            return paypalClientId;
        }

        public Integer getOrderId() {
            return orderId;
        }

        public void setOrderId(Integer orderId) {
            this.orderId = orderId;
        }

        /**
         * Datum needs its own CREATOR so it can be parcelled apart from a PaymentResult.
         */
        public static final Creator<Datum> CREATOR = new GsonCreator<>(Datum.class);
    }
}
