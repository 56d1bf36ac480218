/*
 * Tip flag and text. show_order_tip is an int, not a boolean, so callers decide what each value
 * means.
 */
package com.valvirex.customer.net.entity.order;

public class OrderTip {
    private int show_order_tip;
    private String order_tip_content;

    public int getShow_order_tip() {
        return show_order_tip;
    }

    public String getOrder_tip_content() {
        return order_tip_content;
    }
}
