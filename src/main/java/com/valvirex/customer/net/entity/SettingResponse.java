/*
 * Holds a result code and one nested setting whose value is a string; nothing here sets the
 * fields, so they stay 0 or null unless filled by reflection.
 */
package com.valvirex.customer.net.entity;

/**
 * 服务器上的一项设置
 */
public class SettingResponse {
    private int code;
    private Setting setting;

    public int getCode() {
        return code;
    }

    public Setting getSetting() {
        return setting;
    }

    public static class Setting {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
