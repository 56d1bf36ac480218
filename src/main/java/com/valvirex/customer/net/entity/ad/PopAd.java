/*
 * Flat, read-only pop-up ad record. order_id is a primitive, so a missing value reads as 0 rather
 * than null; this matters when type is not 1.
 */
package com.valvirex.customer.net.entity.ad;

/**
 * 首页弹出广告，整个对象存在偏好 ad_pop 里。type：0 只看图，1 带订单号 order_id，2 带链接 url
 */
public class PopAd {
    private int code;
    private int type;
    private String pic;
    private String url;
    private int order_id;

    public int getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public int getOrder_id() {
        return order_id;
    }
}
