/*
 * Drives Google Play subscription billing through one shared IabHelper: setup, checking whether
 * the user is subscribed, launching a purchase, and reading the plan's price.
 * initGoogleSubscription must come first, because it stores the plan ID and public key, builds the
 * helper and starts setup. After a successful setup, NAZARASDK.GoogleSubscription.init reports the
 * server-side state. If no subscription is found there, the Play inventory is queried, and a
 * purchase found in it is posted through AddUserDetailsSubscription before the observer hears the
 * result. A failed setup or inventory query disposes the helper, and subscribe and getSkuPrice
 * then do nothing until it is built again. The Activity and SUBSCRIPTION_ID are static and shared
 * by all callers.
 */
package in.co.cc.nsdk.subscription;

import android.app.Activity;
import android.provider.Settings;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.subscription.util.IabHelper;
import in.co.cc.nsdk.subscription.util.IabResult;
import in.co.cc.nsdk.subscription.util.Inventory;
import in.co.cc.nsdk.subscription.util.Purchase;
import in.co.cc.nsdk.subscription.util.SkuDetails;
import in.co.cc.nsdk.utils.NLog;

import java.util.ArrayList;

public class SubscriptionBase {
    private static String TAG = "SubscriptionBase";

    /**
     * Static, and replaced on every getInstance call, so the helper and server calls use the most
     * recent caller's Activity.
     */
    private static Activity mContext;
    private static SubscriptionBase sInstance = null;
    private IabHelper iabHelper;

    /**
     * Default key, replaced by initGoogleSubscription; getIabHelper builds with whatever value is
     * current.
     */
    private static String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAp+XSkg6GDie+a6RLxpZ29Ky8dqFnMLcEnrVGv+01NWW1NIiLsTNJEkU7/4so789GM38Mx1diQdoGBsa9cWiIOxOGL/9GfszDvd0cfliOizDahHJ8tSLSDNMmOxVqv5jL04nxapbwUBMA1Dcc/BwvjmuPCo0GgO3vXwLEUTFqGpusAquGydOz17FfiqVqxSWG8TE3tXahl3p4j6Bwyy3s3rCv4x/eMGp6n8SHNRg9gvv1ZROHhAGraXymR6xwhuC7f02YGI659OuzFsDCS/3jMFBjpHJAd5+VkgiuAeU7LsA94EE4jhOFtiS7wL+hVr4IPA1Pe+t7WiDb0q50laJSLwIDAQAB";
    /**
     * The plan that setup, subscribe and getSkuPrice all query or buy; initGoogleSubscription
     * overwrites it.
     */
    public static String SUBSCRIPTION_ID = "demo_infinite_weekly";
    /**
     * The last price read from Play; it stays "" until a query returns SKU details.
     */
    private String price = "";

    public static final int REQUEST_CODE_EMAIL_ID = 3444;
    /**
     * Request code passed to the purchase flow for its activity result.
     */
    public static final int REQUEST_CODE_DEVICE_ID = 5485;

    static String getTag() {
        return TAG;
    }

    /** The static method that controls the access to the singleton instance **/
    public static synchronized SubscriptionBase getInstance(Activity context) {
        // The one instance works with the latest caller's Activity, so a restarted game does not
        // keep a finished one.
        if(sInstance == null) {
            // Only the first caller constructs the instance; later calls just swap in their
            // Activity below.
            sInstance = new SubscriptionBase(context);
        }
        mContext = context;
        return sInstance;
    }

    private SubscriptionBase(Activity context) {
        mContext = context;

    }

    /**
     * A null plan ID, a null key or no Activity makes this return without calling the observer.
     * Each successful call builds a fresh IabHelper, replacing any earlier one, and starts setup.
     */
    public void initGoogleSubscription(String subscriptionPlanID, String base64Key, boolean isDebuggable, final InitSubscriptionObserver observer) {
        //Assigning the public key
        if (subscriptionPlanID != null && base64Key != null) {

            if(mContext != null) {

                SUBSCRIPTION_ID = subscriptionPlanID;
                base64EncodedPublicKey = base64Key;

                iabHelper = new IabHelper(mContext, base64EncodedPublicKey);

                // enable debug logging (for a production application, you should set this to false).
                iabHelper.enableDebugLogging(isDebuggable, "SUBSCRIPTION_BILLING");

                setup(observer);

            }
        }
    }

    //Sets ups the IAB Helper class objects
    private void setup(final InitSubscriptionObserver observer) {

        // With no helper, setup does nothing and the observer is never called.
        if(iabHelper != null) {
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    // A failed billing setup is reported to the observer, and the helper is
                    // disposed so later calls become no-ops.
                    if (result.isFailure()) {
                        NLog.e(getTag() + " :: Problem setting up In-app Billing: " + result);
                        observer.onFailure();
                        dispose();
                    } else {
                        NLog.e(getTag() + " :: Setting up In-app Billing ::  SUCCESS");
                        final ArrayList<String> skuList = new ArrayList<>();
                        skuList.add(SUBSCRIPTION_ID);
                        // Server outcomes: "Success" calls onSuccess, "Subscription not Found"
                        // queries Play's inventory, and "Failure" calls onFailure. A null argument
                        // or any other string leaves the observer uncalled.
                        NAZARASDK.GoogleSubscription.init(mContext, new CheckSubscriptionCallback() {
                            @Override
                            public void onResponse(String data, final PurchaseData PurchaseData) {

                                if(data == null || PurchaseData == null){
                                    return;
                                }
                                try {
                                    if (data.equalsIgnoreCase("Success")) {
                                        observer.onSuccess();
                                    } else if (data.equalsIgnoreCase("Subscription not Found")) {
                                        NLog.e(getTag() + " :: ..........User still not subscribed.....");
                                        //Here we retrieve the Sku details of our app subscription package
                                        getSkuDetailsList(skuList, new SubscriptionInventoryListener() {
                                            @Override
                                            public void onQueryInventoryFinished(ArrayList<SkuDetails> skuDetailsList, ArrayList<Purchase> purchaseList) {
                                                // INVENTORY IS RETRIEVED: DO OPERATIONS WITH IT HERE
                                                for (int i = 0; i < skuDetailsList.size(); i++) {
                                                    NLog.e(getTag() + " :: onQueryInventoryFinished :: SkuDetails :: " + skuDetailsList.get(i).toString());
                                                }

                                                // The email from the server's PurchaseData is set on
                                                // the first purchase, which is the one
                                                // addSubscriptionDetails posts.
                                                if (purchaseList.size() > 0 && PurchaseData != null) {
                                                    String emailID = PurchaseData.userEmail;
                                                    purchaseList.get(0).setmEmailId(emailID);
                                                    NLog.e(getTag() + " :: onQueryInventoryFinished: purchaseList.size() :: " + purchaseList.size() + "  &&  Email id:: " + emailID);
                                                    for (int j = 0; j < purchaseList.size(); j++) {
                                                        addSubscriptionDetails(observer, purchaseList);
                                                    }
                                                } else {
                                                    // An empty purchase list means Play holds no
                                                    // subscription for this plan, so the observer gets a
                                                    // failure and the caller can offer subscribe.
                                                    observer.onFailure();
                                                    NLog.e(getTag() + " :: onQueryInventoryFinished: ******** NO Purchases available :: FIRST TIME subscription **********");
                                                }

                                            }
                                        });

                                    } else if (data.equalsIgnoreCase("Failure")) {
                                        observer.onFailure();
                                    }
                                }catch(Error e){
                                    e.printStackTrace();
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }

                            }
                        });

                    }
                }
            });
        }
    }

    public void subscribe(final SubscriptionFinishedListener googlePurchaseFinishedListener){
        subscribeWithExtras(SUBSCRIPTION_ID, googlePurchaseFinishedListener, "");
    }

    /**
     * Nothing happens when the helper is null. If another async billing operation is running, the
     * exception is only printed and the listener is never called.
     */
    private void subscribeWithExtras(final String subscriptionType, final SubscriptionFinishedListener googlePurchaseFinishedListener, String extras){

        if(iabHelper != null) {
            try {
                iabHelper.launchSubscriptionPurchaseFlow(mContext, subscriptionType,
                        REQUEST_CODE_DEVICE_ID, new IabHelper.OnIabPurchaseFinishedListener() {
                            public void onIabPurchaseFinished(IabResult result, Purchase info) {

                                NLog.e(getTag() + " :: $$$$$$$$$$$$$ Entering onIabPurchaseFinished $$$$$$$$$$$$$$$");

                                // Failed purchases are only logged, so the listener receives
                                // nothing for them.
                                if (result.isFailure()) {
                                    NLog.e(getTag() + " :: Error purchasing: " + result);
                                    NLog.e(getTag() + " :: Error Message: " + result.getMessage());
                                    NLog.e(getTag() + " :: Error response: " + result.getResponse());
                                    return;
                                } else {
                                    NLog.e(getTag() + " :: info.getSku(): " + info.getSku() + "  &&  subscriptionType: "+subscriptionType);

                                    // The listener is told only when the bought SKU equals the
                                    // requested plan exactly.
                                    if (info.getSku().equals(subscriptionType)) {
                                        if (googlePurchaseFinishedListener != null) {
                                            googlePurchaseFinishedListener.onSuccess(info);
                                        }

                                        NLog.e(getTag() + " :: Thank you for upgrading to premium!");
                                    } else {
                                        NLog.e(getTag() + " :: ******* Sku's dont match ********");
                                    }
                                }
                            }
                        }, extras
                );
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
    }

    //Queries the inventory for the given SKUs and reports their details and purchases
    //@skuList- List of SKUs to query
    private void getSkuDetailsList(ArrayList<String> skuList, final SubscriptionInventoryListener mInventoryListener) {
        // SKU details are requested along with purchases for skuList. The listener fires only on
        // success, and only when a helper exists.
        try {
            if(iabHelper != null) {
                iabHelper.queryInventoryAsync(true, null, skuList,
                        new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                // On failure the helper is disposed and the method returns without
                                // calling the listener. The setup observer and the price listener
                                // then receive no answer.
                                if (result.isFailure()) {
                                    NLog.d(getTag() + " :: Problem querying inventory: " + result);
                                    dispose();
                                    return;
                                } else {
                                    ArrayList<SkuDetails> mySkuDetailsList = new ArrayList<>();
                                    ArrayList<Purchase> purchaseList = new ArrayList<>();
                                    // For each requested SKU, a purchase is kept only if its SKU
                                    // matches case-insensitively, and details are kept only if
                                    // present and matching exactly. For example, one plan with
                                    // details but no purchase gives one details entry and an empty
                                    // purchase list, which setup reports as a failure.
                                    for (String s : skuList) {
                                        SkuDetails skuDetails = inventory.getSkuDetails(s);

                                        if (inventory.hasPurchase(s)) {
                                            Purchase purchase1 = inventory.getPurchase(s);
                                            NLog.w(getTag() + " :: OrderId: " + purchase1.getOrderId());
                                            NLog.w(getTag() + " :: PurchaseToken: " + (purchase1.getToken() != null ? "<hidden>" : null));

                                            if(purchase1.getSku().equalsIgnoreCase(s)){
                                                purchaseList.add(purchase1);
                                            }
                                        }else{
                                            NLog.e(getTag() + " ::  ############ No subscriptions available #############");
                                        }

                                        if (skuDetails != null && skuDetails.getSku().equals(s)) {
                                            mySkuDetailsList.add(skuDetails);
                                            skuDetails.getPrice();
                                        }
                                    }

                                    if (mInventoryListener != null) {
                                        mInventoryListener.onQueryInventoryFinished(mySkuDetailsList, purchaseList);
                                    }
                                }
                            }
                        }
                );
            }
        } catch (IabHelper.IabAsyncInProgressException iape) {
            NLog.e(TAG + " :: EXCEPTION:" + iape.getMessage());
        }
    }

    /**
     * disposeWhenFinished lets a running operation end first. Setting the field to null makes
     * subscribe and inventory queries no-ops until a new helper is built.
     */
    public void dispose() {
        if (iabHelper != null) {
            try {
                iabHelper.disposeWhenFinished();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            iabHelper = null;
        }
    }

    /**
     * Creates a helper from the current Activity and key if none exists, but does not start its
     * setup.
     */
    public IabHelper getIabHelper(){
        if(iabHelper == null){
            iabHelper = new IabHelper(mContext, base64EncodedPublicKey);
        }
        return iabHelper;
    }

    /**
     * Returns ANDROID_ID, or "" if the lookup throws, including when app is null.
     */
    public static String getDeviceId(Activity app){
        String deviceId = "";
        try {
            deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Posts the first purchase. Server replies "Added Successfully!" and "Duplicate Subscription"
     * (case-insensitive) count as subscribed; anything else, including "Error", is a failure.
     */
    private void addSubscriptionDetails(final InitSubscriptionObserver observer, ArrayList<Purchase> purchaseList) {
        //Just getting the first item to add user subscription details
        Purchase purchase = purchaseList.get(0);

        new AddUserDetailsSubscription(mContext, purchase, new AddUserDetailsSubscription.UserDetailsSubscriptionCallback() {
            @Override
            public void onResponse(String message) {
                if(message.equalsIgnoreCase("Added Successfully!")){
                    NLog.e(getTag() + " :: ..........Subscription details added.....");
                    observer.onSuccess();
                }else if(message.equalsIgnoreCase("Duplicate Subscription")){
                    NLog.e(getTag() + " :: ..........Duplicate subscription details added..... ");
                    observer.onSuccess();
                }else{
                    NLog.e(getTag() + " :: ..........Error in adding subscription details.....");
                    observer.onFailure();
                }
            }
        });
    }

    //Where the observer will be called after receiving sku purchase price
    //@googleIABPriceListener - Listener for price
    public void getSkuPrice(final IABPriceListener googleIABPriceListener){
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(SUBSCRIPTION_ID);

        // The listener is called only if the inventory query succeeds.
        getSkuDetailsList(skuList, new SubscriptionInventoryListener() {
            @Override
            public void onQueryInventoryFinished(ArrayList<SkuDetails> skuDetailsList, ArrayList<Purchase> purchaseList) {
                // INVENTORY IS RETRIEVED: DO OPERATIONS WITH IT HERE
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    NLog.e(getTag() + " :: @@@@@@@@@@@ onQueryInventoryFinished :: SkuDetails :: Price :: "+skuDetailsList.get(i).getPrice());
                    // The price of the last details entry wins; with one SKU, that is the plan's
                    // price. An empty list reports the previously stored price, or "".
                    price = skuDetailsList.get(i).getPrice();
                }

                //Setting the price value to be returned anyway
                googleIABPriceListener.onResponse(price);
            }

        });
    }

    /**
     * Receives the plan's formatted price string, possibly "".
     */
    public interface IABPriceListener{
        void onResponse(String priceValue);
    }

    //Subscription finished
    public interface SubscriptionFinishedListener {
        /**
         * Called only for a successful purchase whose SKU matches the requested plan.
         */
        void onSuccess(Purchase purchase);
    }

    //Receives the SKU details and purchases found by an inventory query
    public interface SubscriptionInventoryListener{
        /**
         * Both lists are non-null and hold only entries matching the requested SKUs; either may be
         * empty.
         */
        void onQueryInventoryFinished(ArrayList<SkuDetails> skuDetailsList, ArrayList<Purchase> purchaseList);
    }

}
