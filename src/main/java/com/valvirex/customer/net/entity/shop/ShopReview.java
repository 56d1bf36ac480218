/*
 * One review: phone number, text, creation time as a string and an int taste score, all read-only.
 */
package com.valvirex.customer.net.entity.shop;

public class ShopReview {
    private String phone_number;
    private String user_review;
    private String create_time;
    private int taste;

    public String getPhone_number() {
        return phone_number;
    }

    public String getUser_review() {
        return user_review;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getTaste() {
        return taste;
    }
}
