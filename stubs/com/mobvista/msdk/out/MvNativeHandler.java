/*
 * Stand-in for the MobVista native ad handler: load() asks the stand-in ad server for the unit's
 * campaigns (GET {adServerUrl}/mobvista/native?unit_id=...) and reports them, or the missing fill,
 * to the listener on the main thread; a registered view reports its click.
 */
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mobvista.msdk.MobVistaSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MvNativeHandler {

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);
    }

    public interface NativeTrackingListener {
        void onStartRedirection(Campaign campaign, String url);

        void onRedirectionFailed(Campaign campaign, String url);

        void onFinishRedirection(Campaign campaign, String url);

        void onDownloadStart(Campaign campaign);

        void onDownloadFinish(Campaign campaign);

        void onDownloadProgress(int progress);

        boolean onInterceptDefaultLoadingDialog();

        void onShowLoading(Campaign campaign);

        void onDismissLoading(Campaign campaign);
    }

    public static class Template {
        final int type;
        final int adNum;

        public Template(int type, int adNum) {
            this.type = type;
            this.adNum = adNum;
        }
    }

    private final Map<String, Object> properties;
    private final List<Template> templates = new ArrayList<Template>();
    private NativeAdListener adListener;
    private NativeTrackingListener trackingListener;
    private boolean released;

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public static String getTemplateString(List<Template> templates) {
        StringBuilder text = new StringBuilder("[");
        for (Template t : templates) {
            text.append(text.length() > 1 ? "," : "").append("{\"id\":").append(t.type)
                    .append(",\"ad_num\":").append(t.adNum).append('}');
        }
        return text.append(']').toString();
    }

    public void addTemplate(Template template) {
        templates.add(template);
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    public void setTrackingListener(NativeTrackingListener listener) {
        trackingListener = listener;
    }

    public void load() {
        final Handler main = new Handler(Looper.getMainLooper());
        final String unitId = String.valueOf(properties.get("unit_id"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Campaign> campaigns = new ArrayList<Campaign>();
                String error = null;
                try {
                    if (MobVistaSDK.adServerUrl == null) {
                        throw new IllegalStateException("no ad server");
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(MobVistaSDK.adServerUrl
                            + "/mobvista/native?unit_id=" + URLEncoder.encode(unitId, "UTF-8")).openConnection();
                    if (connection.getResponseCode() != 200) {
                        throw new IllegalStateException("no fill");
                    }
                    JSONArray list = new JSONArray(read(connection.getInputStream()));
                    for (int i = 0; i < list.length(); i++) {
                        campaigns.add(new Campaign(list.getJSONObject(i)));
                    }
                    if (campaigns.isEmpty()) {
                        throw new IllegalStateException("no fill");
                    }
                } catch (Exception e) {
                    error = e.getMessage();
                }
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released || adListener == null) {
                            return;
                        }
                        if (failure == null) {
                            adListener.onAdLoaded(campaigns, templates.isEmpty() ? 2 : templates.get(0).type);
                        } else {
                            adListener.onAdLoadError(failure);
                        }
                    }
                });
            }
        }).start();
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClick(campaign);
                }
                // Only the callbacks fire here: the click URL is never opened, and no download
                // callback follows.
                if (trackingListener != null) {
                    trackingListener.onStartRedirection(campaign, campaign.clickUrl);
                    trackingListener.onFinishRedirection(campaign, campaign.clickUrl);
                }
            }
        });
    }

    public void release() {
        released = true;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
