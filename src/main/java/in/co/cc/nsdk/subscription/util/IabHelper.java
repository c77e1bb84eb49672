/*
 * A helper is used in a fixed order: construct it with the public key, call startSetup and wait
 * for a successful result, then run launchSubscriptionPurchaseFlow (finished by
 * handleActivityResult) or queryInventoryAsync, and finally call disposeWhenFinished. Only one
 * async operation may run at a time; flagStartAsync and flagEndAsync guard this under the object's
 * lock and throw IabAsyncInProgressException on overlap. A purchase counts as running from the buy
 * intent until handleActivityResult sees its request code. A disposal asked for during an
 * operation is put off until that operation ends, and then it unbinds the service and clears the
 * listeners.
 */
package in.co.cc.nsdk.subscription.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing (API 3) through Google Play's billing service, bound with
 * "com.android.vending.billing.InAppBillingService.BIND" in package com.android.vending. Where the
 * device has no such service, setup reports BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE and nothing
 * else can run. The app sells subscriptions only, so only the "subs" type is checked and queried.
 * Every purchase must carry a signature that verifies against the app's public key (SHA1withRSA);
 * one that does not is left out of the inventory or reported as a failed purchase. A query or
 * purchase asked before a successful setup (or after disposal) reports a failed result. Results
 * come back on the main thread.
 */
public class IabHelper {

    /**
     * Response codes from the billing service; the values 0 to 8 also index IAB_MSGS in
     * getResponseDesc.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // The helper's own error codes
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    // Keys of the billing service's bundles and of the purchase result intent
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * The product type passed to every call made to the service here.
     */
    public static final String ITEM_TYPE_SUBS = "subs";
    static final String BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String BILLING_SERVICE_PACKAGE = "com.android.vending";

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Posts setup failures and inventory results to the main thread, so those listeners always run
     * there.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private String mDebugTag = "IabHelper";
    /**
     * Set only after isBillingSupported returns OK; every purchase and every query checks it.
     */
    private boolean mSetupDone = false;
    /**
     * Once true, startSetup throws, and purchases and queries report the notSetUp failure.
     */
    private boolean mDisposed = false;
    /**
     * Set by disposeWhenFinished while an async operation runs; flagEndAsync reads it and clears
     * it.
     */
    private boolean mDisposeAfterAsync = false;
    /**
     * Guarded by this object's lock; mAsyncOperation names the running operation for the overlap
     * message.
     */
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";
    /**
     * Null until the service connects, and null again after a disconnect or disposal.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Records whether bindService succeeded, so dispose unbinds only a binding that exists.
     */
    private boolean mBound = false;

    // The purchase waiting for handleActivityResult
    private int mRequestCode;
    /**
     * Cleared by handleActivityResult before it calls the listener, and by dispose, so a second
     * result with the same code returns false.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * Thrown by flagStartAsync when a purchase or query starts while another is running; the
     * caller has to wait for the first to finish.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Keeps the application context for binding and the key for checking every purchase signature;
     * nothing is bound until startSetup.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Debug messages go to android.util.Log under the given tag only while this is enabled.
     */
    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    /**
     * Binds the billing service and asks it whether subscriptions (API 3) are supported; the
     * listener hears the outcome on the main thread.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A disposed helper can't be set up again, since nothing resets mDisposed; a new IabHelper
        // is needed.
        checkNotDisposed();
        // Setting up twice is a programming error, so it throws instead of reporting a result.
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after disposal is ignored, and the listener never
                // hears back.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    report(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                try {
                    // Asks about API version 3 with the subs type; any nonzero code is passed to
                    // the listener unchanged as the result.
                    int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_SUBS);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        report(listener, new IabResult(response, "Error checking for billing v3 subscriptions support."));
                        return;
                    }
                    // Set before reporting, so a listener that starts a purchase or query right
                    // away passes the setup check.
                    mSetupDone = true;
                    report(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                } catch (RemoteException e) {
                    report(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }
        };

        Intent serviceIntent = new Intent(BILLING_SERVICE_ACTION);
        serviceIntent.setPackage(BILLING_SERVICE_PACKAGE);
        // Binding happens only when some service answers the intent; otherwise, or when
        // bindService returns false, the failure below is reported.
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services != null && !services.isEmpty()) {
            mBound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
            if (mBound) {
                return; // setup goes on in onServiceConnected
            }
        }
        final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        // Posted rather than called directly, so the listener runs on the main thread and only
        // after startSetup has returned, as on the success path.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                report(listener, result);
            }
        });
    }

    /**
     * Logs the outcome and allows a null listener.
     */
    private void report(OnIabSetupFinishedListener listener, IabResult result) {
        logDebug("Setup: " + result);
        if (listener != null) {
            listener.onIabSetupFinished(result);
        }
    }

    /**
     * Asks the service for a buy intent and starts it for a result; handleActivityResult, given the
     * same request code, finishes the purchase and calls the listener.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // Before setup or after disposal, the listener hears at once, on the caller's thread, with
        // result code 3 and a null purchase.
        if (!mSetupDone || mDisposed) {
            if (listener != null) {
                listener.onIabPurchaseFinished(notSetUp("launchSubscriptionPurchaseFlow"), null);
            }
            return;
        }
        // Marks the purchase as running; it throws if a query or another purchase is in progress,
        // before anything is asked of the service.
        flagStartAsync("launchSubscriptionPurchaseFlow");
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_SUBS, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            // A refusal, such as code 7 when the subscription is already owned, clears the async
            // flag and is reported directly.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                if (listener != null) {
                    listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                }
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Saved before the intent starts, so handleActivityResult can match the result and
            // knows whom to tell.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // From here the purchase stays marked as running until handleActivityResult receives
            // this request code.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Each failure path clears the async flag, so later operations aren't blocked.
            flagEndAsync();
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
            }
        } catch (RemoteException e) {
            flagEndAsync();
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
            }
        }
    }

    /**
     * Returns false when the result is not the purchase this helper started; otherwise reports it
     * to the purchase listener and returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with a different request code, or one that arrives when no purchase is waiting,
        // is left for the caller to handle.
        if (mPurchaseListener == null || requestCode != mRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any reporting, so the result is handled only once.
        mPurchaseListener = null;
        // Ends the async operation first, which may run a deferred dispose before the listener is
        // called.
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra reads as OK, so success then depends on resultCode and on
        // the purchase data.
        int responseCode = getResponseCodeFromBundle(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // Only RESULT_OK together with response 0 can succeed, and it still needs both strings,
        // parseable JSON and a valid signature.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(ITEM_TYPE_SUBS, purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                // A failed verification still hands over the parsed purchase, with code -1003, so
                // the listener can see what was rejected.
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Queries the owned subscriptions and, with querySkuDetails, the details of those and of
     * moreSubsSkus, on a worker thread. moreItemSkus (in-app items) are not sold here.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, List<String> moreItemSkus, final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // When not set up, the failure is posted to the main thread rather than thrown, matching
        // how results are normally delivered.
        if (!mSetupDone || mDisposed) {
            final IabResult failed = notSetUp("queryInventory");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onQueryInventoryFinished(failed, null);
                    }
                }
            });
            return;
        }
        // Throws if a purchase or another query is running, and no thread is started in that case.
        flagStartAsync("refresh inventory");
        // The service calls block, so they run on a new thread rather than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSubsSkus);
                } catch (IabException e) {
                    result = e.getResult();
                }
                // Cleared before posting, so the listener can start the next operation. A deferred
                // dispose also runs here, after which mDisposed stops the result from being
                // posted.
                flagEndAsync();
                final IabResult finalResult = result;
                final Inventory finalInv = inv;
                if (!mDisposed && listener != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(finalResult, finalInv);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reads owned subscriptions first, then details if asked. The first non-OK code stops the
     * query and becomes the IabException result; remote failures map to -1001 and JSON failures to
     * -1002.
     */
    private Inventory queryInventory(boolean querySkuDetails, List<String> moreSubsSkus) throws IabException {
        Inventory inv = new Inventory();
        try {
            int r = queryPurchases(inv);
            if (r != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(r, "Error refreshing inventory (querying owned subscriptions).");
            }
            if (querySkuDetails) {
                r = querySkuDetails(inv, moreSubsSkus);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(r, "Error refreshing inventory (querying prices of subscriptions).");
                }
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inv;
    }

    /**
     * Reads owned subscriptions page by page and keeps only the entries whose signature verifies.
     * It returns the service's first non-OK code, or -1002 when the lists don't match.
     */
    private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            // The first request passes a null token; each later request passes the token from the
            // previous page.
            Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_SUBS, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // The lists must pair up one to one; for example, 3 purchases with 2 signatures is
            // rejected as a bad response.
            if (purchaseDataList == null || signatureList == null || signatureList.size() != purchaseDataList.size()) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                if (verifyPurchase(mSignatureBase64, purchaseData, signature)) {
                    // Parsing a purchase can throw JSONException, which stops the whole query.
                    inv.addPurchase(new Purchase(ITEM_TYPE_SUBS, purchaseData, signature));
                } else {
                    logDebug("Purchase signature verification FAILED. Not adding item: " + purchaseData);
                }
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Asks for details of the owned SKUs plus moreSkus, without duplicates; for example, owned [a]
     * and moreSkus [a, b] ask for [a, b].
     */
    private int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        ArrayList<String> skuList = new ArrayList<String>(inv.mPurchaseMap.keySet());
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) {
                    skuList.add(sku);
                }
            }
        }
        // Having nothing to ask about counts as success, and the inventory is left without
        // details.
        if (skuList.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
        Bundle skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_SUBS, querySkus);
        // No details list means failure: the service's code if it sent one, otherwise -1002,
        // because a missing code reads as OK.
        if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
            int response = getResponseCodeFromBundle(skuDetails);
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
            inv.addSkuDetails(new SkuDetails(ITEM_TYPE_SUBS, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Disposes now, or when the running async operation ends.
     */
    public void disposeWhenFinished() {
        // Checked under the same lock flagEndAsync uses, so an operation that ends at the same
        // moment can't miss the deferral.
        synchronized (this) {
            if (mAsyncInProgress) {
                mDisposeAfterAsync = true;
                return;
            }
        }
        dispose();
    }

    /**
     * Unbinds the service and clears all state. After this the helper can't be set up again, a
     * waiting purchase result returns false, and inventory results are dropped.
     */
    private void dispose() {
        mSetupDone = false;
        // Unbinds only what was bound; an IllegalArgumentException for a binding that is already
        // gone is logged and ignored.
        if (mServiceConn != null && mBound) {
            try {
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                logDebug("Billing service was not bound.");
            }
        }
        mBound = false;
        mDisposed = true;
        mService = null;
        mServiceConn = null;
        mPurchaseListener = null;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    /** A purchase or query asked of a helper whose setup failed (or that was disposed) fails. */
    private static IabResult notSetUp(String operation) {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "IAB helper is not set up. Can't perform operation: " + operation);
    }

    /**
     * A synchronized check-and-set, so two threads can't both start an operation.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    /**
     * Reads and clears the deferred-dispose flag under the lock, but runs dispose outside it.
     */
    private void flagEndAsync() {
        boolean disposeNow;
        synchronized (this) {
            mAsyncOperation = "";
            mAsyncInProgress = false;
            disposeNow = mDisposeAfterAsync;
            mDisposeAfterAsync = false;
        }
        if (disposeNow) {
            dispose();
        }
    }

    /** A missing response code means OK. */
    private static int getResponseCodeFromBundle(Bundle b) {
        // A null bundle also reads as OK. A number of any boxed type, such as Integer or Long, is
        // narrowed to int, and any other type gives -1002.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * True only when signedData carries a SHA1withRSA signature made with the private half of the
     * app's base64 X.509 public key.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Any empty input fails without the key being touched.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the UTF-8 bytes of the purchase JSON exactly as received, so
            // that text must not be re-serialized before this check.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Entry i holds the text for code i, so the order must follow the constants 0 to 8.
     */
    private static final String[] IAB_MSGS = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
            + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");

    /**
     * Codes outside 0 to 8, including all of the helper's own codes, give for example
     * "-1003:Unknown"; code 3 gives "3:Billing Unavailable".
     */
    public static String getResponseDesc(int code) {
        if (code < 0 || code >= IAB_MSGS.length) {
            return code + ":Unknown";
        }
        return IAB_MSGS[code];
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(mDebugTag, msg);
        }
    }
}
