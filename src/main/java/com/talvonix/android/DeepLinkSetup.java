/*
 * Drives SDK startup through four calls: setUp loads the saved state, prepare initialises
 * TransactionManager, and configure and start hand it the log-upload and lifecycle actions. setUp
 * should come first, because StateStore.save does nothing until the store is initialised.
 */
package com.talvonix.android;

import android.content.Context;

/* Starts the SDK: state, transaction thread, periodic log upload and the app-open record. */
public class DeepLinkSetup {
    private final Context context;

    public DeepLinkSetup(Context context) {
        // Keeps the application context, so the setup does not hold on to a passed activity.
        this.context = context.getApplicationContext();
    }

    public void setUp() {
        StateStore.getInstance().init(context);
    }

    public void prepare() {
        TransactionManager.init(context, 10);
    }

    public void configure() {
        TransactionManager.getInstance(context, 10).handleAction("com.pepper.android.ACTION_UPLOAD_LOG");
    }

    public void start() {
        TransactionManager.getInstance(context, 10).handleAction("com.pepper.android.ACTION_REGISTER_LIFECYCLE");
    }
}
