/* Stand-in for the Appnext SDK's OnAdLoaded callback. */
package com.appnext.core.callbacks;

public interface OnAdLoaded {
    void adLoaded(String bannerId);
}
