/*
 * Opens a URL outside the app, choosing the intent by URI scheme. fb, twitter and whatsapp go to
 * intents aimed at those apps' packages; every other scheme becomes a plain ACTION_VIEW. Every
 * intent is started from GreedyGameAgent's application context, which is not an activity, so each
 * one sets FLAG_ACTIVITY_NEW_TASK.
 */
package com.greedygame.android.helper;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.logger.Logger;

public class RedirectionUrlHelper {


    public static void redirect(String url) {
        final Uri uri = Uri.parse(url);

        // getScheme returns the scheme as written, so only these exact lowercase strings match.
        if ("fb".equals(uri.getScheme())) {
            openFacebookIntent(url);
        } else if ("twitter".equals(uri.getScheme())) {
            openTwitterIntent(url);
        } else if ("whatsapp".equals(uri.getScheme())) {
            openWhatsappIntent(url);
        } else {
            // Both branches build the same ACTION_VIEW intent, so market links and any other
            // scheme open the same way.
            if ("market".equals(uri.getScheme())) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no app handles the URI, startActivity throws ActivityNotFoundException, and
                // this method does not catch it.
                GreedyGameAgent.getAppContext().startActivity(intent);
            } else {
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GreedyGameAgent.getAppContext().startActivity(intent);
            }
        }
    }

    /**
     * Opens {@param url} in the Facebook app, or its "href" query parameter when the app is not available.
     *
     * @param url Uri to be opened in Facebook.
     */
    private static void openFacebookIntent(String url) {
        final PackageManager packageManager = GreedyGameAgent.getAppContext().getPackageManager();
        boolean fbInstalled = false;
        Uri uri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {

            // getApplicationInfo throws NameNotFoundException when the package is absent. If the
            // app is installed but disabled, the else branch below also falls back to the href
            // link.
            ApplicationInfo info = packageManager.getApplicationInfo("com.facebook.katana", 0);
            fbInstalled = info.enabled;
            if (fbInstalled) {
                intent.setData(uri);
                intent.setPackage("com.facebook.katana");
            } else {
                intent.setData(Uri.parse(uri.getQueryParameter("href")));
                Logger.getLogger().i("[6.4.0]Facebook not installed");

            }
        } catch (PackageManager.NameNotFoundException e) {
            intent.setData(Uri.parse(uri.getQueryParameter("href")));
            Logger.getLogger().i("[6.4.1]Facebook not installed");
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GreedyGameAgent.getAppContext().startActivity(intent);
    }

    private static void openTwitterIntent(String url) {
        final PackageManager packageManager = GreedyGameAgent.getAppContext().getPackageManager();
        try {
            // Used only as a presence check; it throws when the package is missing.
            packageManager.getPackageInfo("com.twitter.android", 0);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.twitter.android");

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GreedyGameAgent.getAppContext().startActivity(intent);
        } catch (Exception e) {
            Logger.getLogger().e("[6.4.2]Twitter not installed", e);
        }
    }

    private static void openWhatsappIntent(String url) {
        // Without a "send_text" marker there is no message to share, so nothing is launched.
        if (!url.contains("send_text")) {
            Logger.getLogger().d("[6.4.3]Engagement whatsapp message not available");
            return;
        }
        final PackageManager packageManager = GreedyGameAgent.getAppContext().getPackageManager();
        try {
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            String textToBeSent;
            String searchString = "send_text";
            textToBeSent = url.substring(searchString.length() + url.indexOf(searchString) + 1, url.length());
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra(Intent.EXTRA_TEXT, textToBeSent);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GreedyGameAgent.getAppContext().startActivity(sendIntent);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.getLogger().e("[6.4.5]Whatsapp not installed", e);
        }
    }

}
