/* Stand-in for the Fyber Marketplace (Inneractive) SDK's InneractiveUnitController: a unit of an ad spot. */
package com.fyber.inneractive.sdk.external;

public interface InneractiveUnitController {

    class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }
}
