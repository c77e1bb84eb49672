/* Stand-in for the Fyber Marketplace (Inneractive) SDK's InneractiveAdSpot. requestAd asks the stand-in ad server (standin.AdFill,
 * network "fyber", unit = the request's spot id): an ad makes the spot ready and reports
 * onInneractiveSuccessfulAdRequest, else onInneractiveFailedAdRequest(NO_FILL).
 */
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

public class InneractiveAdSpot {

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    private InneractiveMediationName mediationName;
    private InneractiveUnitController controller;
    private RequestListener requestListener;
    boolean ready;

    InneractiveAdSpot() {
    }

    public void setMediationName(InneractiveMediationName name) {
        mediationName = name;
    }

    public void addUnitController(InneractiveUnitController controller) {
        this.controller = controller;
        if (controller instanceof InneractiveFullscreenUnitController) {
            ((InneractiveFullscreenUnitController) controller).spot = this;
        }
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void requestAd(final InneractiveAdRequest request) {
        ready = false;
        new Thread("fyber-stand-in") {
            @Override
            public void run() {
                final boolean filled = standin.AdFill.fetch("fyber", request.getSpotId()) != null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        ready = filled;
                        if (requestListener == null) {
                            return;
                        }
                        if (filled) {
                            requestListener.onInneractiveSuccessfulAdRequest(InneractiveAdSpot.this);
                        } else {
                            requestListener.onInneractiveFailedAdRequest(InneractiveAdSpot.this, InneractiveErrorCode.NO_FILL);
                        }
                    }
                });
            }
        }.start();
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
        requestListener = null;
    }
}
