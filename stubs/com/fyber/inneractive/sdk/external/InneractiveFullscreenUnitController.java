/* Stand-in for the Fyber Marketplace (Inneractive) SDK's InneractiveFullscreenUnitController. show plays the loaded ad through: impression, the video
 * to its end (content controllers' onProgress and onCompleted), dismissed.
 */
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class InneractiveFullscreenUnitController implements InneractiveUnitController {
    InneractiveAdSpot spot;
    private InneractiveFullscreenAdEventsListener listener;
    private final List<InneractiveFullscreenVideoContentController> contents = new ArrayList<>();

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        this.listener = listener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
        contents.add(controller);
    }

    public void show(Activity activity) {
        if (spot == null || !spot.isReady()) {
            if (listener != null) listener.onAdEnteredErrorState(spot, new AdDisplayError("Ad not ready"));
            return;
        }
        spot.ready = false;
        if (listener != null) listener.onAdImpression(spot);
        // Here every callback fires before show returns, while the SDK opens a full-screen
        // activity and reports playback and dismissal later.
        for (InneractiveFullscreenVideoContentController c : contents) {
            if (c.listener != null) {
                c.listener.onProgress(30, 30);
                c.listener.onCompleted();
            }
        }
        if (listener != null) listener.onAdDismissed(spot);
    }
}
