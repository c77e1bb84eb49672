/*
 * Stand-in for Google Play services' GoogleApiClient. connect() succeeds (onConnected) when the
 * stand-in has a signed-in account (GoogleSignInStandIn), else fails with SIGN_IN_REQUIRED, whose
 * resolution is the stand-in account picker. Callbacks come on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection depends only on GoogleSignInStandIn.account(). connect() posts one check to the main
 * looper and calls every onConnected with a null hint when an account exists, or else every
 * failure listener with SIGN_IN_REQUIRED. Added APIs and scopes are kept but never read, and
 * setViewForPopups does nothing. enableAutoManage only connects once in build(), where Play
 * services follows the activity's start and stop. isConnected() turns false once the account is
 * gone, and onConnectionSuspended is never called.
 */
public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract boolean isConnecting();

    public abstract void reconnect();

    public abstract Context getContext();

    public static final class Builder {
        private final Context mContext;
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();
        private final List<Api<?>> mApis = new ArrayList<Api<?>>();
        private final List<Scope> mScopes = new ArrayList<Scope>();
        private boolean mAutoManage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api<?> api) {
            mApis.add(api);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            mApis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            mScopes.add(scope);
            return this;
        }

        public Builder setViewForPopups(View view) {
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            mAutoManage = true;
            return this;
        }

        public GoogleApiClient build() {
            Client client = new Client(mContext, mCallbacks, mFailedListeners);
            if (mAutoManage) {
                client.connect();
            }
            return client;
        }
    }

    private static final class Client extends GoogleApiClient {
        private final Context mContext;
        private final List<ConnectionCallbacks> mCallbacks;
        private final List<OnConnectionFailedListener> mFailedListeners;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private boolean mConnected;
        private boolean mConnecting;

        Client(Context context, List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners) {
            mContext = context;
            mCallbacks = callbacks;
            mFailedListeners = failedListeners;
        }

        @Override
        public void connect() {
            if (mConnected || mConnecting) {
                return;
            }
            mConnecting = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mConnecting = false;
                    if (GoogleSignInStandIn.account() != null) {
                        mConnected = true;
                        for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(mCallbacks)) {
                            c.onConnected(null);
                        }
                    } else {
                        ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
                        for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(mFailedListeners)) {
                            l.onConnectionFailed(result);
                        }
                    }
                }
            });
        }

        @Override
        public void disconnect() {
            mConnected = false;
            mConnecting = false;
        }

        @Override
        public boolean isConnected() {
            return mConnected && GoogleSignInStandIn.account() != null;
        }

        @Override
        public boolean isConnecting() {
            return mConnecting;
        }

        @Override
        public void reconnect() {
            disconnect();
            connect();
        }

        @Override
        public Context getContext() {
            return mContext;
        }
    }
}
