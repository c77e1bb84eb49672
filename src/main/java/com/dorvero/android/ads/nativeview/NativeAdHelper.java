/*
 * Renders a native ad from a JSON map of assets into one of two inflated layouts and handles its
 * clicks and impression. attachNativeAd first normalizes the asset keys in place and reads the
 * text assets. It then inflates and fills the layout chosen by the AdType and starts
 * ImageLoadTask. Finally it adds the layout to the caller's container, tells the listener and
 * starts ImpressionTask. ImageLoadTask later puts the downloaded bitmaps into the view fields that
 * attachNativeAd captured. A click opens CLICK_URL, or passes the views to the NativeAd when there
 * is no such URL.
 */
package com.dorvero.android.ads.nativeview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeAd;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of the call-to-action button in either layout, so one
 * onClick serves both.
 */
public class NativeAdHelper implements View.OnClickListener {

    private ImageView iconView;
    private ImageView iconViewStream;
    private ImageView largeImageView;
    private Button ctaButton;
    private Button ctaButtonStream;
    /**
     * These defaults are replaced on attach by the asset values, which are null when a key is
     * absent.
     */
    private String title = "";
    private String rating = "";
    private String callToAction = "";
    private String iconUrl = "";
    private String description = "";
    private String largeImageUrl = "";
    /**
     * Written by ImageLoadTask on its background thread and read in its onPostExecute on the main
     * thread.
     */
    private Bitmap iconBitmap;
    private Bitmap largeImageBitmap;
    private Context context;
    private com.dorvero.android.ads.nativeads.NativeAd nativeAd;
    private AdType adType;
    private NativeViewListener listener;
    /**
     * Raw asset JSON from the ad; normalizeAssets edits this same object, so its keys differ after
     * the first attach.
     */
    private JSONObject content;
    private VmaxAdView adView;
    private View rootView;
    private RelativeLayout mediaContainer;
    /**
     * Set only in attachNativeAd; until then getAssetValue returns null for every key.
     */
    private JSONObject assets;
    /**
     * Becomes true only after an impression request gets HTTP 200, so a failed request lets a
     * later attach send it again.
     */
    private boolean impressionSent;
    /**
     * Optional media view object taken from the MEDIA_VIEW asset; when present it replaces the
     * large image in the content-stream layout.
     */
    private com.facebook.ads.MediaView mediaView = null;

    /**
     * Keeps the NativeAd and ad view that onClick needs when the asset map has no CLICK_URL.
     */
    public NativeAdHelper(Context context, com.dorvero.android.ads.nativeads.NativeAd nativeAd, VmaxAdView vmaxAdView, AdType adType) {
        this.nativeAd = nativeAd;
        this.adType = adType;
        this.context = context;
        this.content = nativeAd.getContent();
        adView = vmaxAdView;
    }

    /**
     * Returns the raw value for key, or null when assets is unset, the key is absent or reading it
     * fails; callers cast the result themselves.
     */
    private Object getAssetValue(String key) {
        Object value = null;
        if (assets != null) {
            if (assets.has(key)) {
                try {
                    value = assets.get(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
    
    /**
     * Builds the helper from a bare asset map; nativeAd and adView stay null here, so onClick can
     * only act through a CLICK_URL asset.
     */
    public NativeAdHelper(Context context, JSONObject jsonObject, AdType adType) {
    	 
        this.content = jsonObject;
        this.adType = adType;
        this.context = context;
        Log.i("unity", "jsonObject : "+ jsonObject);
    }

    // Maps size-specific asset keys onto the generic ICON, LARGE_IMAGE and CALL_TO_ACTION keys
    private static JSONObject normalizeAssets(JSONObject assets) {
        JSONObject jObj = new JSONObject();
        if (assets != null) {
            try {
                // An existing ICON key wins; otherwise the 80x80 icon is preferred over 48x48.
                // Example: with only ICON_48x48 set to a non-empty URL, ICON gets that URL,
                // ICON_HEIGHT and ICON_WIDTH become "48", and ICON_48x48 is removed.
                if (!assets.has("ICON")) {
                    if (assets.has("ICON_80x80")) {
                        try {
                            assets.put("ICON", assets.getString("ICON_80x80"));
                            // Sizes are filled only for a non-empty URL; an empty one gets empty
                            // size strings.
                            if(assets.getString("ICON_80x80") != null && !assets.getString("ICON_80x80").equals("")){
                                assets.put("ICON_HEIGHT", "80");
                                assets.put("ICON_WIDTH", "80");
                            }else{
                                assets.put("ICON_HEIGHT", "");
                                assets.put("ICON_WIDTH", "");
                            }
                            
                            // Removing the sized key, together with the new ICON key, makes a
                            // later call skip this block.
                            assets.remove("ICON_80x80");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (assets.has("ICON_48x48")) {
                        try {
                            assets.put("ICON", assets.getString("ICON_48x48"));
                            if(assets.getString("ICON_48x48") != null && !assets.getString("ICON_48x48").equals("")){
                                assets.put("ICON_HEIGHT", "48");
                                assets.put("ICON_WIDTH", "48");
                            }else{
                                assets.put("ICON_HEIGHT", "");
                                assets.put("ICON_WIDTH", "");
                            }
                            assets.remove("ICON_48x48");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // getString throws when LARGE_IMAGE_1200x627 is missing, before anything is put,
                // so the map is then left unchanged and the exception is ignored.
                if (!assets.has("LARGE_IMAGE")) {
                    try {
                        assets.put("LARGE_IMAGE", assets.getString("LARGE_IMAGE_1200x627"));
                        if(assets.getString("LARGE_IMAGE_1200x627") != null && !assets.getString("LARGE_IMAGE_1200x627").equals("")){
                            assets.put("LARGE_IMAGE_HEIGHT", "627");
                            assets.put("LARGE_IMAGE_WIDTH", "1200");
                        }else{
                            assets.put("LARGE_IMAGE_HEIGHT", "");
                            assets.put("LARGE_IMAGE_WIDTH", "");
                        }

                        assets.remove("LARGE_IMAGE_1200x627");
                    } catch (JSONException e) {
                    }
                }
                // BUTTON_LABEL becomes CALL_TO_ACTION; if neither key exists the exception is
                // printed and no CALL_TO_ACTION is added.
                if (!assets.has("CALL_TO_ACTION")) {
                    try {
                        assets.put("CALL_TO_ACTION", assets.getString("BUTTON_LABEL"));
                        assets.remove("BUTTON_LABEL");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // Returns the same object it was given, now modified, or null when given null.
        return assets;
    }

    /**
     * Starts the download asynchronously; the bitmaps arrive later through
     * ImageLoadTask.onPostExecute.
     */
    private void downloadImages(String[] url) {
        try {

            new ImageLoadTask().execute(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the container's content with a freshly inflated ad. Any exception inside ends in
     * onAttachFailed, for example a layout that cannot be found, a non-string asset or a
     * non-numeric rating.
     */
    public void attachNativeAd(ViewGroup view) {
        try {
            Log.i("vmax", "Inside attachNativeAd");
            if (view.getChildCount() > 0) {
                view.removeAllViews();
            }
            // Must come before any getAssetValue call, since it sets the assets field those reads
            // use.
            assets = normalizeAssets(content);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // These casts throw if an asset is not a string, and the method then reports the
            // failure to the listener.
            title = (String) getAssetValue("TITLE_TEXT");
            rating = (String) getAssetValue("RATING");
            callToAction = (String) getAssetValue("CALL_TO_ACTION");
            iconUrl = (String) getAssetValue("ICON");
            View adContainer = null;

            // Layouts and view ids are looked up by name in the host app's package, so those
            // resources must be present there.
            switch (adType) {
                case IN_FEED:
                    adContainer = inflater
                            .inflate(context.getResources().getIdentifier("vmax_in_feed", "layout", context.getPackageName()),
                                    null, false);
                    rootView = adContainer;

                    TextView infeedTitle = (TextView) adContainer.findViewById(context.getResources().getIdentifier(
                            "vmax_tv_title", "id", context.getPackageName()));
                    iconView = (ImageView) adContainer.findViewById(context.getResources().getIdentifier("vmax_iv_icon",
                            "id", context.getPackageName()));
                    RatingBar infeedRatingBar = (RatingBar) adContainer.findViewById(context.getResources().getIdentifier(
                            "vmax_rating_bar", "id", context.getPackageName()));
                    ctaButton = (Button) adContainer.findViewById(context.getResources().getIdentifier("vmax_cta", "id",
                            context.getPackageName()));

                    infeedTitle.setText(title);
                    // One URL tells ImageLoadTask to fetch only the icon.
                    downloadImages(new String[] { iconUrl });
                    // An empty or missing rating hides the bar but keeps its space, since
                    // INVISIBLE still takes part in layout.
                    if (rating != null && !rating.equals("")) {
                        infeedRatingBar.setVisibility(View.VISIBLE);
                        infeedRatingBar.setRating(Float.parseFloat(rating));
                    } else {
                        infeedRatingBar.setVisibility(View.INVISIBLE);
                    }
                    ctaButton.setText(callToAction);
                    ctaButton.setOnClickListener(this);
                    break;
                case CONTENT_STREAM:
                    description = (String) getAssetValue("DESCRIPTION");
                    largeImageUrl = (String) getAssetValue("LARGE_IMAGE");
                    // MEDIA_VIEW holds a view object rather than text; when it is set, no large
                    // image fallback is looked up or downloaded.
                    mediaView = (MediaView) getAssetValue("MEDIA_VIEW");

                    if(mediaView != null){
                        Log.i("vmax","get fb media image");
                    }else{
                        Log.i("vmax","Inside else ");
                        // Fallback order for the large image is LARGE_IMAGE, then COVER_IMAGE,
                        // then SCREENSHOT, each tried only while the previous one is null or
                        // empty.
                        if (largeImageUrl == null || (largeImageUrl != null && largeImageUrl.equals(""))) {
                            Log.i("vmax","get cover image");
                            largeImageUrl = (String) getAssetValue("COVER_IMAGE");
                        }
                        if (largeImageUrl == null || (largeImageUrl != null && largeImageUrl.equals(""))) {
                            Log.i("vmax","get screenshot image");
                            largeImageUrl = (String) getAssetValue("SCREENSHOT");
                        }
                    }


                    adContainer = inflater.inflate(
                            context.getResources().getIdentifier("vmax_content_stream", "layout", context.getPackageName()),
                            null, false);
                    rootView = adContainer;
                    TextView contentStreamTitle = (TextView) adContainer.findViewById(context.getResources().getIdentifier(
                            "vmax_tv_title_cs", "id", context.getPackageName()));
                    iconViewStream = (ImageView) adContainer.findViewById(context.getResources().getIdentifier("vmax_iv_icon_cs",
                            "id", context.getPackageName()));
                    RatingBar contentStreamRatingBar = (RatingBar) adContainer.findViewById(context.getResources()
                            .getIdentifier("vmax_rating_bar_cs", "id", context.getPackageName()));
                    ctaButtonStream = (Button) adContainer.findViewById(context.getResources().getIdentifier("vmax_cta_cs",
                            "id", context.getPackageName()));
                    largeImageView = (ImageView) adContainer.findViewById(context.getResources().getIdentifier("vmax_iv_largeimg_cs",
                            "id", context.getPackageName()));

                    mediaContainer = (RelativeLayout) adContainer.findViewById(context.getResources().getIdentifier("fb_media_view", "id", context.getPackageName()));
                    TextView descripionText = (TextView) adContainer.findViewById(context.getResources().getIdentifier(
                            "vmax_tv_desc_cs", "id", context.getPackageName()));

                    contentStreamTitle.setText(title);
                    // Two URLs make ImageLoadTask fetch the large image as well; with a media view
                    // only the icon is fetched.
                    if (mediaView != null){
                        downloadImages(new String[] { iconUrl });
                    }else{
                        downloadImages(new String[] { iconUrl, largeImageUrl });
                    }

                    if (rating != null && !rating.equals("")) {
                        contentStreamRatingBar.setVisibility(View.VISIBLE);
                        contentStreamRatingBar.setRating(Float.parseFloat(rating));
                    } else {
                        contentStreamRatingBar.setVisibility(View.INVISIBLE);
                    }
                    ctaButtonStream.setText(callToAction);
                    descripionText.setText(description);
                    ctaButtonStream.setOnClickListener(this);
                    break;
            }

            // Added only after every view is filled, so an exception above leaves the already
            // emptied container with no ad in it.
            view.addView(adContainer, lp);

            // Success is reported before the images finish downloading, so an image failure can
            // still follow as onAttachFailed.
            if (listener != null) {
                listener.onAttachSuccess();
            }

            String impressionUrl = (String) getAssetValue("IMPRESSION_URL");
            if (impressionUrl != null && !impressionUrl.equals("")) {
                // Skipped once an earlier request has returned HTTP 200.
                if (!impressionSent) {
                    new ImpressionTask().execute(impressionUrl);
                }
            }

        } catch (Exception ex) {
            // Reports the failure with the current adType; the container may already have been
            // emptied above.
            ex.printStackTrace();
            if (listener != null) {
                listener.onAttachFailed(adType, new NativeAdException("Error while attaching native ad"));
            }
        }
    }

    /**
     * Downloads the icon and, when given, the large image on a background thread, then sets them
     * on the views from attachNativeAd on the main thread.
     */
    final class ImageLoadTask extends AsyncTask<String[], Void, Void> {

        @Override
        protected final Void doInBackground(String[][] url) {

            try {
                // The single array argument arrives as url[0]: length 1 means icon only, any other
                // length means icon at index 0 and large image at index 1.
                if (url[0].length == 1) {

                    String iconUrl = url[0][0];
                    // URLs that are null or do not match Patterns.WEB_URL are skipped quietly,
                    // leaving the bitmap field as it was.
                    if (iconUrl != null && Patterns.WEB_URL.matcher(iconUrl).matches()) {
                        URL icUrl = new URL(url[0][0]);
                        iconBitmap = BitmapFactory.decodeStream(icUrl.openConnection().getInputStream());
                    }
                } else {

                    String iconUrl = url[0][0];
                    String largeImageUrl = url[0][1];
                    if (iconUrl != null && Patterns.WEB_URL.matcher(iconUrl).matches()) {
                        URL icUrl = new URL(url[0][0]);
                        iconBitmap = BitmapFactory.decodeStream(icUrl.openConnection().getInputStream());
                    }
                    if (largeImageUrl != null && Patterns.WEB_URL.matcher(largeImageUrl).matches()) {
                        URL icUrl = new URL(url[0][1]);
                        largeImageBitmap = BitmapFactory.decodeStream(icUrl.openConnection().getInputStream());
                    }
                }
            } catch (Exception ex) {
                // Runs on the background thread, so the listener is called off the main thread
                // here, possibly after onAttachSuccess.
                if (listener != null) {
                    listener.onAttachFailed(adType, new NativeAdException("Error while downloading Image"));
                }
                ex.printStackTrace();
            }
            return null;

        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Nothing is shown unless the icon decoded; the large image or media view is
                // placed only inside this branch.
                if (iconBitmap != null) {
                    switch (adType) {
                        case IN_FEED:
                            iconView.setImageBitmap(iconBitmap);
                            break;
                        case CONTENT_STREAM:
                            iconViewStream.setImageBitmap(iconBitmap);
                            // For Fb
                            if (mediaView != null && mediaContainer != null){
                                // The media view is added to its container and set to autoplay
                                // instead of showing the static large image.
                                mediaContainer.addView(mediaView);
                                mediaView.setAutoplay(true);
                                mediaContainer.setVisibility(View.VISIBLE);
                            }else{
                                // largeImageBitmap may be null here if its download was skipped or
                                // failed, leaving the view empty but visible.
                                largeImageView.setImageBitmap(largeImageBitmap);
                                largeImageView.setVisibility(View.VISIBLE);
                            }

                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * A non-empty CLICK_URL is opened with an ACTION_VIEW intent; otherwise the call-to-action
     * buttons are handed to the NativeAd. Exceptions are printed and the click is otherwise
     * dropped.
     */
    @Override
    public void onClick(View v) {
        try {
            String clickUrl = null;
            clickUrl = (String) getAssetValue("CLICK_URL");
            if (clickUrl != null && !clickUrl.equals("")) {
                Uri url = Uri.parse(clickUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                context.startActivity(intent);
            } else {
                // Only buttons created by an earlier attach are non-null, so the list holds the
                // one or both that exist.
                List<View> clickableViews = new ArrayList<View>();
                if (ctaButton != null) {
                    clickableViews.add(ctaButton);
                }
                if (ctaButtonStream != null) {
                    clickableViews.add(ctaButtonStream);
                }
                // Uses the NativeAd and VmaxAdView given to the first constructor, with the
                // inflated root as both container and view.
                nativeAd.registerViewForInteraction(adView, (ViewGroup) rootView, rootView, clickableViews);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set this before attachNativeAd, otherwise the attach result and image failures go
     * unreported.
     */
    public void setNativeViewListener(NativeViewListener listener) {
        this.listener = listener;
    }

    /**
     * Sends a GET to the impression URL in the background and records success in impressionSent;
     * the result string is always null and nothing reads it.
     */
    final class ImpressionTask extends AsyncTask<String, Void, String> {

        @Override
        protected final String doInBackground(String[] urlStr) {
            URL url;
            HttpURLConnection conn = null;
            String urlPath = urlStr[0];
            try {
                Log.i("vmax", "doInBackground of HandleHttpTask");

                url = new URL(urlPath);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                int responseCode = conn.getResponseCode();
                // Only HTTP 200 counts as sent; other codes and exceptions leave the flag false,
                // so a later attach retries.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    impressionSent = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;

        }
    }
}
