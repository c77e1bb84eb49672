/*
 * An unchecked exception type that carries only a message.
 */
package com.dorvero.android.ads.exception;

/**
 * Unchecked, so ad code can raise it from callbacks.
 */
public class VmaxException extends RuntimeException {

	public VmaxException(String message) {
		super(message);
	}
}
