/*
 * Stand-in for a MobVista native campaign, as the stand-in ad server describes it.
 */
package com.mobvista.msdk.out;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class Campaign {

    private final String appName;
    private final String iconUrl;
    private final String imageUrl;
    final String clickUrl;

    Campaign(JSONObject json) {
        appName = json.optString("app_name");
        iconUrl = json.optString("icon_url");
        imageUrl = json.optString("image_url");
        clickUrl = json.optString("click_url");
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /* Downloads the campaign image and answers on the main thread. */
    public void loadImageUrlAsyncWithBlock(final OnImageLoadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                String error = null;
                try (InputStream in = new URL(imageUrl).openStream()) {
                    drawable = new BitmapDrawable(null, android.graphics.BitmapFactory.decodeStream(in));
                } catch (Exception e) {
                    error = e.toString();
                }
                final Drawable loaded = drawable;
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            listener.loadSuccess(loaded, 0);
                        } else {
                            listener.loadError(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
