/*
 * Not part of Audience Network: the stand-ins' link to the stand-in ad server (standin.AdFill,
 * network "facebook"). A placement fills only when the server holds an ad for it; the answer comes
 * on the main thread.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class FbFill {
    interface Answer {
        void answer(boolean filled);
    }

    static void request(final String placementId, final Answer answer) {
        new Thread("facebook-ads-stand-in") {
            @Override
            public void run() {
                final boolean filled = standin.AdFill.fetch("facebook", placementId) != null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer.answer(filled);
                    }
                });
            }
        }.start();
    }
}
