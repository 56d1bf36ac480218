/*
 * Private delivery page addresses, each built once, when the class is first loaded, from the
 * configured base address.
 */
package com.valvirex.customer.privatedelivery;

import com.valvirex.customer.util.ApiConfig;

/**
 * 私人配送的网页地址
 */
public class PrivateDeliveryUrls {
    public static final String SUBMIT_ORDER_URL = ApiConfig.getBaseUrl() + "/private_delivery/order/new";
    public static final String MY_ORDER_URL = ApiConfig.getBaseUrl() + "/private_delivery/order/list";
}
