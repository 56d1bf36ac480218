/*
 * Minimal reply carrying only a result code and a message.
 */
package com.valvirex.customer.net.entity.order;

public class MessageResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
