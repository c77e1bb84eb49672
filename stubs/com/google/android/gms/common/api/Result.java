/* Stand-in for Google Play services' Result: the answer of a PendingResult. */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
