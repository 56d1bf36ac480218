/*
 * A payment's method name and an offline picture string, both nullable.
 */
package com.valvirex.customer.net.entity.order;

/**
 * 订单的一笔支付
 */
public class Payment {
    private String name;
    private String offlinePic;

    public String getName() {
        return name;
    }

    public String getOfflinePic() {
        return offlinePic;
    }
}
