/*
 * Work that returns a T, may report progress through the listener, or throws.
 */
package com.alvebex.kypt.httpUtil;

public interface ProgressCallable<T> {
    T call(IProgressListener listener) throws Exception;
}
