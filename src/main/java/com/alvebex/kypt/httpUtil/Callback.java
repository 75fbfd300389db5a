/*
 * Single-method receiver that is handed one result of type T.
 */
package com.alvebex.kypt.httpUtil;

public interface Callback<T> {
    void onCallback(T pResult);
}
