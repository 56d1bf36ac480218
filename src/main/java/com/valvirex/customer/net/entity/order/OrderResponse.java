/*
 * Reply to an order request: code, message and the order itself, which is null when missing.
 */
package com.valvirex.customer.net.entity.order;

public class OrderResponse {
    private int code;
    private String message;
    private Datum order;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Datum getOrder() {
        return order;
    }
}
