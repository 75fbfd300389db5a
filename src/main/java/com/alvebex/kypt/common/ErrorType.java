/*
 * Error categories for failed requests, each carrying a user-facing message returned by
 * getMessage.
 */
package com.alvebex.kypt.common;

public enum ErrorType {
    // Caused by a network.
    Network("网络传输异常"),
    PARSE("数据异常"),
    OTHER("未知错误");
    
    String message;
    private ErrorType(String message) {
        this.message = message;
    }
    
    public String getMessage() {
        return message;
    }
}
