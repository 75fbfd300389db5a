/*
 * Work that returns a value of type T or throws any exception.
 */
package com.alvebex.kypt.httpUtil;

public interface Callable<T> {
    T call() throws Exception;
}
