/*
 * Contract for work that delivers its result or failure through callbacks.
 */
package com.alvebex.kypt.httpUtil;

public interface AsyncCallable<T> {
	void call(Callback<T> pCallback, Callback<Exception> pExceptionCallback);
}
