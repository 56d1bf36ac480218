/*
 * Two network helpers: one maps a Retrofit HttpException to a message string from resources, the
 * other reports whether any network is connected.
 */
package com.valvirex.customer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sydsc.customer.R;
import com.valvirex.customer.App;

import retrofit2.adapter.rxjava.HttpException;

public class NetworkUtils {

    /**
     * Returns null for any throwable that is not an HttpException. For an HttpException, its code()
     * chooses the message.
     */
    public static String getErrorMessage(Throwable e) {
        String message = null;
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            // 401, 403, 404 and 408 give internet_error; 500, 502, 503 and 504 give SERVER_ERROR.
            // Any other code, e.g. 400 or 501, gives UNKNOW_ERROR.
            switch (exception.code()) {
                case 401:
                case 403:
                case 404:
                case 408:
                    message = App.getInstance().getString(
                            R.string.internet_error);
                    break;
                case 500:
                case 502:
                case 503:
                case 504:
                    message = App.getInstance().getString(R.string.SERVER_ERROR);
                    break;
                default:
                    message = App.getInstance().getString(R.string.UNKNOW_ERROR);
            }
            return message;
        }
        return message;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service, no network is reported.
        if (cm == null) {
            return false;
        }
        // Returns true at the first network in the CONNECTED state; a null or empty array, or no
        // connected network, gives false.
        NetworkInfo info[] = cm.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

}
