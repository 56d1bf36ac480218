/*
 * Reply with a code and two separate text fields, tip_text and text, each read on its own.
 */
package com.valvirex.customer.net.entity.order;

public class TipResponse {
    private int code;
    private String tip_text;
    private String text;

    public int getCode() {
        return code;
    }

    public String getTip_text() {
        return tip_text;
    }

    public String getText() {
        return text;
    }
}
