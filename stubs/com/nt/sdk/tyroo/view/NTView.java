/*
 * Stand-in for the Tyroo ad SDK's ad view. It asks the stand-in ad server (standin.AdFill, network
 * "tyroo") for the placement: an ad there is "shown" (a plain view in the given layout, if any) and
 * reported "PASS" then "CLOSE"; no ad, or no server, reports "FAIL".
 */
package com.nt.sdk.tyroo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nt.sdk.tyroo.interfaces.ICallback;
import com.nt.sdk.tyroo.utils.Constants;


public class NTView {
    public NTView(Context context, String adLanguage, Constants.CreativeType creativeType,
                  Constants.AdScaleType adScaleType, String placementId, ICallback<String> callback) {
        this(context, adLanguage, creativeType, adScaleType, null, placementId, callback);
    }

    public NTView(final Context context, String adLanguage, Constants.CreativeType creativeType,
                  Constants.AdScaleType adScaleType, final LinearLayout layout, final String placementId,
                  final ICallback<String> callback) {
        load(context, layout, placementId, callback);
    }

    static void load(final Context context, final LinearLayout layout, final String placementId,
                     final ICallback<String> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean filled = standin.AdFill.fetch("tyroo", placementId) != null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!filled) {
                            callback.getResponse("FAIL");
                            return;
                        }
                        if (layout != null) {
                            TextView ad = new TextView(context);
                            ad.setText("Tyroo ad " + placementId);
                            layout.addView(ad);
                        }
                        callback.getResponse("PASS");
                        callback.getResponse("CLOSE");
                    }
                });
            }
        }).start();
    }
}
