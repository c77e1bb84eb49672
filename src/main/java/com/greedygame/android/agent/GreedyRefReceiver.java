/*
 * Handles incoming broadcasts by making sure the agent is set up, then sending install-referrer
 * intents to referrer handling and the other recognised action to BroadcastCommandManager. For a
 * referrer, the extra is URL-decoded and split into query parameters. Each parameter is copied
 * into a RequestParams, the package name is added, and the result is sent as a referrer
 * EventRequest. The decoded string is then pushed to the shared static Observable, and it is null
 * if decoding failed.
 */
package com.greedygame.android.agent;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.constants.SDKConstants;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.BroadcastCommandManager;
import com.greedygame.android.network.RequestParams;
import com.greedygame.android.network.requests.EventRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Observable;

@SuppressLint("NewApi")
public class GreedyRefReceiver extends BroadcastReceiver {
    /**
     * Static, so every instance of this receiver notifies the same observers; because hasChanged
     * is overridden, notifyObservers delivers without a prior setChanged call.
     */
    private static final ObservableChanged mObservable = new ObservableChanged();

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null){
            Logger.getLogger().i("[1.1.0] Referrer Intent null");
        }else {
            Logger.getLogger().i("[1.1.0] Broadcast Received " + intent.getAction() + " from " + context.getPackageName());
            // refInstall is only called while the agent reports it is not initialised, and it gets
            // the application context rather than the receiver's context.
            if(!GreedyGameAgent.isInitialised){
                GreedyGameAgent.refInstall(context.getApplicationContext());
            }
            // The referrer action is matched case-sensitively, while the second action below is
            // matched ignoring case.
            if(intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                handleRefInstall(intent);
            }else if (intent.getAction().equalsIgnoreCase("com.greedygame.broadcast")) {
                BroadcastCommandManager.getInstance().processAction(intent);
            }
        }
    }

    private void handleRefInstall(Intent intent){
        RequestParams params = new RequestParams();
        String referrer= intent.getStringExtra("referrer");
        if (referrer != null) {
            String code = null;
            try {
                // Either decode error is logged and leaves code null; the event is still submitted
                // below, carrying only package_name.
                code = URLDecoder.decode(referrer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.getLogger().e("[1.1.1] Referrer decode error : " + e.toString(), e);
            } catch (IllegalArgumentException e) {
                Logger.getLogger().e("[1.1.1] Referrer decode error : " + e.toString(), e);
            }

            if(code!=null) {
                try {
                    Logger.getLogger().i("[1.1.2] ref " + code );
                    // Prefixing with "?referrer=" makes Uri split the decoded string as a query:
                    // code "utm_source=x&utm_medium=y" yields key referrer with value
                    // "utm_source=x" and key utm_medium with value "y".
                    Uri uri = Uri.parse(RequestConstants.getApiBase() + "?referrer="+code);
                    for(String key: uri.getQueryParameterNames()) {
                        String value = uri.getQueryParameter(key);
                        params.set(key, value);
                        Logger.getLogger().i("[1.1.3] Key= " + key + ", value= " + value);
                    }
                }catch (Exception e){
                    Logger.getLogger().e("[1.1.2] Referrer key error : " , e);
                }
            }

            // Set after the parsed keys, so a package_name carried in the referrer is overwritten.
            params.set("package_name", SDKConstants.getInstance().getPackageName());
            EventRequest eventRequest = new EventRequest(RequestConstants.EventType.GG_REFFERER);
            eventRequest.addRequestParams(params);
            eventRequest.submit();

            // Runs whether or not decoding succeeded, so observers may receive null.
            mObservable.notifyObservers(code);
        }
    }

    private static class ObservableChanged extends Observable{
        @Override
        public boolean hasChanged() {
            return true;
        }
    }
}
