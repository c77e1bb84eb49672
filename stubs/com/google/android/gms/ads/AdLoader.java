/*
 * Stand-in for Google Mobile Ads' AdLoader (pre-v20), custom template ads only. loadAd asks the stand-in
 * ad server (AdServerStandIn: network "admob", the loader's ad unit) and, when it holds an ad, hands its
 * "assets" (name -> text; an image asset is any name ending in "Image", drawn as a plain colour) to the
 * template listener as a NativeCustomTemplateAd; as in the SDK, AdListener.onAdLoaded is not called for
 * native ads. No ad: AdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL). performClick reports the click to
 * the click listener and AdListener.onAdClicked.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdLoader {
    private final String adUnitId;
    private AdListener adListener;
    private String templateId;
    private NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener templateListener;
    private NativeCustomTemplateAd.OnCustomClickListener clickListener;
    private boolean loading;
    /* the targeting of the last request */
    public PublisherAdRequest lastRequest;

    private AdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The request is only stored; its targeting does not change the answer here.
     */
    public void loadAd(PublisherAdRequest request) {
        lastRequest = request;
        loading = true;
        AdServerStandIn.request(adUnitId, "custom_template", new AdServerStandIn.Answer() {
            public void onAd(JSONObject ad) {
                loading = false;
                if (templateListener != null) {
                    templateListener.onCustomTemplateAdLoaded(new TemplateAd(ad.optJSONObject("assets")));
                }
            }

            public void onNoFill(int errorCode) {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    private class TemplateAd implements NativeCustomTemplateAd {
        private final JSONObject assets;

        TemplateAd(JSONObject assets) {
            this.assets = assets == null ? new JSONObject() : assets;
        }

        public CharSequence getText(String assetName) {
            return assets.has(assetName) ? assets.optString(assetName) : null;
        }

        public NativeAd.Image getImage(String assetName) {
            if (!assets.has(assetName) || !assetName.endsWith("Image")) {
                return null;
            }
            final String url = assets.optString(assetName);
            return new NativeAd.Image() {
                public Drawable getDrawable() {
                    return new ColorDrawable(Color.rgb(46, 134, 193));
                }

                public Uri getUri() {
                    return Uri.parse(url);
                }

                public double getScale() {
                    return 1;
                }
            };
        }

        public List<String> getAvailableAssetNames() {
            List<String> names = new ArrayList<String>();
            for (Iterator<String> keys = assets.keys(); keys.hasNext(); ) {
                names.add(keys.next());
            }
            return names;
        }

        public String getCustomTemplateId() {
            return templateId;
        }

        public void recordImpression() {
            if (adListener != null) {
                adListener.onAdImpression();
            }
        }

        public void performClick(String assetName) {
            if (clickListener != null) {
                clickListener.onCustomClick(this, assetName);
            }
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }
    }

    public static class Builder {
        private final AdLoader loader;

        /**
         * The context is ignored here, though the real builder uses it.
         */
        public Builder(Context context, String adUnitId) {
            loader = new AdLoader(adUnitId);
        }

        public Builder withAdListener(AdListener listener) {
            loader.adListener = listener;
            return this;
        }

        /**
         * A later call replaces this template and its listeners; the real builder keeps listeners
         * for each template id.
         */
        public Builder forCustomTemplateAd(String templateId,
                                           NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener onCustomTemplateAdLoadedListener,
                                           NativeCustomTemplateAd.OnCustomClickListener onCustomClickListener) {
            loader.templateId = templateId;
            loader.templateListener = onCustomTemplateAdLoadedListener;
            loader.clickListener = onCustomClickListener;
            return this;
        }

        /**
         * Each call gives the same loader, so later Builder calls still change it; the real
         * builder makes a new loader.
         */
        public AdLoader build() {
            return loader;
        }
    }
}
