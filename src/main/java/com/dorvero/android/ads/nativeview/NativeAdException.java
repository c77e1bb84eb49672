/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.dorvero.android.ads.nativeview;

public class NativeAdException extends Exception {

	public NativeAdException(String message) {
		super(message);
	}
}
