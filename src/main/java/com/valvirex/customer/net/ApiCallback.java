/*
 * Single-method callback that receives an ApiError describing one request's result.
 */
package com.valvirex.customer.net;

import com.valvirex.customer.net.error.ApiError;

public interface ApiCallback {
    void onDataReceived(ApiError error);
}
