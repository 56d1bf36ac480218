/*
 * Result of a token request: code, message and the csrf string, all read-only.
 */
package com.valvirex.customer.net.entity.order;

public class CsrfResponse {
    private int code;
    private String message;
    private String csrf;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getCsrf() {
        return csrf;
    }
}
