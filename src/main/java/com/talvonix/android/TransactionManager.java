/*
 * A process-wide singleton that runs transactions on one HandlerThread. Message codes select the
 * job: 1 registers the user, 2 runs the periodic log upload, 3 runs an immediate log upload and
 * 100 stops the loop. Registration waits for the install referrer flag and for non-empty
 * registrationInfo. A thread started in the constructor sets the flag itself if no referrer
 * arrives within the delay, then requests registration. Lifecycle transactions run on the calling
 * thread instead of the handler.
 */
package com.talvonix.android;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

class TransactionManager {
    private Context context;
    private static TransactionManager instance;

    private Looper looper;
    private TransactionHandler handler;

    /**
     * Each action replaces the matching field, and the handler executes whatever object the field
     * holds when the message is processed.
     */
    private Transaction registerTx;
    private Transaction uploadLogTx;
    private Transaction immediateUploadTx;
    private Transaction lifecycleTx;

    private boolean installReferrerReceived = false;
    private boolean uploadPending = false;

    final class TransactionHandler extends Handler {
        public TransactionHandler(Looper looper) {
            super(looper);
        }

        /**
         * Removing pending code-2 messages first keeps at most one periodic upload scheduled. 15 *
         * 60 * 1000 ms is 900000 ms, which is 15 minutes.
         */
        void scheduleUploadLog() {
            try {
                removeMessages(2);
                sendEmptyMessageDelayed(2, 15 * 60 * 1000);
            } catch (Exception e) {
                AppLog.logException("Exception thrown in sendHandleNextUploadLogTransactionMessage", e);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1: { // register user
                        if (registerTx != null) {
                            registerTx.execute();
                        }
                    }
                    break;

                    case 2: { // periodic log upload
                        if (uploadLogTx != null) {
                            uploadLogTx.execute();
                        }

                        // Rescheduling after each run means that one ACTION_UPLOAD_LOG starts
                        // uploads every 15 minutes for as long as the looper runs.
                        scheduleUploadLog();
                    }
                    break;

                    case 3: { // immediate log upload
                        if (immediateUploadTx != null) {
                            immediateUploadTx.execute();
                        }
                    }
                    break;

                    case 100: { // stop the handler thread
                        // Once the looper quits, this handler processes no further messages.
                        getLooper().quit();
                    }
                    break;
                }
            } catch (Exception e) {
                AppLog.logException("Exception throwed in handleMessage", e);
            }
        }
    }

    /**
     * The constructor starts the handler thread and then the referrer wait thread. handler must
     * exist before that wait thread can call handleAction.
     */
    private TransactionManager(Context applicationContext, final int delaySeconds) {
        try {
            context = applicationContext;

            /**
             * Initialize our thread and looper
             */
            HandlerThread thread = new HandlerThread("TransactionService");
            thread.start();

            looper = thread.getLooper();
            handler = new TransactionHandler(looper);

            /**
             * Wait for INSTALL_REFERRER; if none arrives in time, register without it
             */

            (new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppLog.log("waiting for INSTALL_REFERRER");

                        // With delaySeconds 10 the thread sleeps 10000 ms before checking the
                        // flag.
                        Thread.sleep(delaySeconds * 1000);
                        // If the referrer arrived during the wait, nothing more happens here,
                        // because InstallReceiver has already requested registration.
                        if (!installReferrerReceived) {
                            AppLog.log("INSTALL_REFERRER not found");
                            onInstallReferrerReceived();
                            handleAction("com.pepper.android.ACTION_REGISTER_USER");
                        }
                    } catch (Exception e) {
                    }
                }
            })).start();
        } catch (Exception e) {
            AppLog.logException("Exception thrown in AgentService constructor", e);
        }
    }

    /**
     * Only the first call creates the instance. Its context and delay are used, and the arguments
     * of later calls are ignored.
     */
    static void init(Context context, int delaySeconds) {
        if (instance == null) {
            instance = new TransactionManager(context, delaySeconds);
        }
    }

    static TransactionManager getInstance(Context context, int delaySeconds) {
        init(context, delaySeconds);
        return instance;
    }

    public void onInstallReferrerReceived() {
        installReferrerReceived = true;
    }

    void handleAction(String action) {
        try {
            if ("com.pepper.android.ACTION_REGISTER_USER".equals(action)) {
                // If either condition fails, the request is dropped rather than queued, so
                // registration happens only when a later call finds both met.
                if (installReferrerReceived && !TextUtils.isEmpty(AppState.getInstance().registrationInfo)) {
                    registerTx = new RegisterTransaction(context);
                    handler.sendEmptyMessage(1);

                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // When an immediate upload was requested before the referrer
                                // arrived, it is repeated 20 seconds after registration is queued.
                                if (uploadPending) {
                                    Thread.sleep(20 * 1000);
                                    handleAction("com.pepper.android.ACTION_UPLOAD_LOG_IMMEDIATE");
                                    uploadPending = false;
                                }
                            } catch (Exception e) {
                            }
                        }
                    })).start();
                }
            } else if ("com.pepper.android.ACTION_UPLOAD_LOG".equals(action)) {
                uploadLogTx = new UploadLogTransaction(context);
                handler.sendEmptyMessage(2);
            } else if ("com.pepper.android.ACTION_UPLOAD_LOG_IMMEDIATE".equals(action)) {
                // The immediate upload is still sent at once. The pending flag only adds a second
                // upload after registration.
                if (!installReferrerReceived) {
                    uploadPending = true;
                }
                immediateUploadTx = new UploadLogTransaction(context);
                handler.sendEmptyMessage(3);
            } else if ("com.pepper.android.ACTION_REGISTER_LIFECYCLE".equals(action)) {
                lifecycleTx = new LifecycleTransaction(context);
                // This executes synchronously on the caller's thread, not on the handler thread.
                lifecycleTx.execute();
            }
        } catch (Exception e) {
            AppLog.logException("failed to do action", e);
        }
    }

    public boolean isInstallReferrerReceived() {
        return installReferrerReceived;
    }
}
