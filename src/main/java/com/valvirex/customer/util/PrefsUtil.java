package com.valvirex.customer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences 工具类，所有键值都存放在同一个文件中。
 */
public class PrefsUtil {
    private static final String PREFS_NAME = "customer_prefs";
    /**
     * Keys written at login; clearLoginInfo removes exactly these.
     */
    private static final String[] LOGIN_KEYS = {"login_token", "head_icon", "nick_name", "phone_number", "user_id"};

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取字符串，不存在时返回 null
     */
    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * Stores the object as JSON, prefixed with its class name so getObject can read it back.
     */
    public static void putObject(Context context, String key, Object value) {
        putString(context, key, value.getClass().getName() + "|" + new Gson().toJson(value));
    }

    /**
     * Returns null when nothing is stored; throws when the stored class no longer exists.
     */
    public static Object getObject(Context context, String key) throws ClassNotFoundException {
        String value = getString(context, key);
        if (value == null) {
            return null;
        }
        int split = value.indexOf('|');
        return new Gson().fromJson(value.substring(split + 1), Class.forName(value.substring(0, split)));
    }

    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    /**
     * 清除登录信息，之后 login_token 读出为 null
     */
    public static void clearLoginInfo(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        for (String key : LOGIN_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }
}
