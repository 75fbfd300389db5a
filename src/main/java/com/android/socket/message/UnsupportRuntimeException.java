/*
 * Signals that a command does not support one encode or decode direction.
 */
package com.android.socket.message;

public class UnsupportRuntimeException extends RuntimeException {
	public UnsupportRuntimeException(String error) {
		super(error);
	}
}
