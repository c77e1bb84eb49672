/*
 * Callbacks NativeAdHelper uses to report whether attaching the native ad succeeded.
 */
package com.dorvero.android.ads.nativeview;

public interface NativeViewListener {
	
	public void onAttachSuccess();
	
	public void onAttachFailed(AdType type, NativeAdException exception);

}
