/*
 * Treats the user as logged in when any login token is stored in the app's preferences; no server
 * check is made.
 */
package com.valvirex.customer.push;

import com.valvirex.customer.App;
import com.valvirex.customer.util.PrefsUtil;

/**
 * 登录状态：有 login_token 即为已登录（与 MainActivity 的判断相同）。
 */
public class LoginState {

    public static boolean isLoggedIn() {
        return PrefsUtil.getString(App.getInstance(), "login_token") != null;
    }
}
