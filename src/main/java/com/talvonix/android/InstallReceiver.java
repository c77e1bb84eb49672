/*
 * Handles the install referrer broadcast. It URL-decodes the "referrer" extra, stores it in
 * AppState and persists it, and marks the referrer as received in TransactionManager. It then
 * parses the referrer into deep link, utility deep link, campaign and payload and saves them to
 * ReferrerPrefs. User registration is requested afterwards in every case.
 */
package com.talvonix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.URLDecoder;

public class InstallReceiver extends BroadcastReceiver {
    private ReferrerPrefs savePref;

    protected void handleReferrer(Context context, Intent intent)  {
        try {
            String referrer = intent.getStringExtra("referrer");
            if (referrer != null) {
                // Malformed percent escapes make URLDecoder throw IllegalArgumentException. The
                // catch below then skips the remaining steps, but registration is still requested.
                referrer = URLDecoder.decode(referrer, "UTF-8");
                AppLog.log("INSTALL_REFERRER=" + referrer);

                AppState.getInstance().installReferrer = referrer;
                StateStore.getInstance().save(AppState.getInstance());

                // This has to happen before the registration request at the end, because
                // handleAction registers only after the referrer flag is set. The 10 second delay
                // applies only if this call creates the singleton.
                TransactionManager.getInstance(context, 10).onInstallReferrerReceived();

                ReferrerParser referrer_parser = new ReferrerParser(referrer);

                String deeplink_gen = referrer_parser.deepLink;
                String utilityDL_gen = referrer_parser.utilityDeepLink;
                String campaign_gen = referrer_parser.campaign;
                String payload_gen = referrer_parser.payload;

                savePref = new ReferrerPrefs(context);
                savePref.saveDeepLink(deeplink_gen);
                savePref.saveUtilityDeepLink(utilityDL_gen);
                savePref.saveCampaign(campaign_gen);
                savePref.savePayload(payload_gen);
            }
        } catch (Exception e) {
            AppLog.logException("failed to process INSTALL_REFERRER", e);
        }

        // This also runs when the extra is missing or processing failed. In those cases the flag
        // may still be false, so the request is dropped, and the singleton's delayed thread
        // requests registration later.
        TransactionManager.getInstance(context, 10).handleAction("com.pepper.android.ACTION_REGISTER_USER");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleReferrer(context, intent);
    }
}
