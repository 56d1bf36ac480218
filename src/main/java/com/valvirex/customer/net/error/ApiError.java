/*
 * Unchecked exception that carries a result code together with its message.
 */
package com.valvirex.customer.net.error;

/**
 * 接口返回的错误：code 为服务器的返回码（10000/10001 表示登录失效），message 为提示文字
 */
public class ApiError extends RuntimeException {
    private final int code;

    public ApiError(String message) {
        // Falls back to -1, so getCode returns -1 for any error built with a message alone.
        this(-1, message);
    }

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
