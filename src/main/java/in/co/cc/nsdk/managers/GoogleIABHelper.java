package in.co.cc.nsdk.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import in.co.cc.nsdk.network.observers.GoogleIAB.OnConsumeFinishedListener;
import in.co.cc.nsdk.network.observers.GoogleIAB.OnConsumeMultiFinishedListener;
import in.co.cc.nsdk.network.observers.GoogleIAB.OnIabPurchaseFinishedListener;
import in.co.cc.nsdk.network.observers.GoogleIAB.OnIabSetupFinishedListener;
import in.co.cc.nsdk.network.observers.GoogleIAB.QueryInventoryFinishedListener;
import in.co.cc.nsdk.utils.googleIAButil.IabException;
import in.co.cc.nsdk.utils.googleIAButil.IabHelper;
import in.co.cc.nsdk.utils.googleIAButil.Inventory;
import in.co.cc.nsdk.utils.googleIAButil.Purchase;

import java.util.List;

/**
 * Wrapper class for Google Billing API
 */
public class GoogleIABHelper {

	/**
	 * Holds only the enabled flag; all billing work is delegated to the IabHelper singleton.
	 */
	private static GoogleIABHelper mInstance;

	boolean bDebug = false;
	private String mKey = null;

	/**
	 * @return GoogleIABHelper instance
	 */
	public synchronized static GoogleIABHelper getsInstance(){
		if(mInstance == null){
			mInstance = new GoogleIABHelper();
		}
		return mInstance;
	}

	/**
	 * Enables Google IAB
	 * @param context
	 * @param base64PublicKey
	 */
	public void enable(Context context,String base64PublicKey){
		// The key doubles as the enabled flag: null means disabled.
		this.mKey = base64PublicKey;
		IabHelper.getsInstance().enable(context,base64PublicKey);
	}
	/**
	 * Disables Google IAB
	 * To re enable , use {@link #enable(Context, String)} method again
	 */
	public void disable(){
		// Only clears the flag; the IabHelper stays enabled and keeps its key, so calls below
		// still reach it.
		this.mKey = null;
	}
	/**
	 * @return true if google iab is enabled
	 */
	public boolean isEnabled(){
		return mKey!=null;
	}

	/**
	 * Enable debug logging (for a production application, you should set this to false).
	 * @param enable
	 */
	public void setDebugMode(boolean enable) {
		bDebug = enable;
		// bDebug is stored even if no IabHelper instance exists, so the flag can differ from the
		// helper's real logging state.
		if(IabHelper.getsInstance()!=null)
			IabHelper.getsInstance().enableDebugLogging(enable);
	}

	/**
	 * Enable debug logging (for a production application, you should set this to false).
	 * 
	 * @param enable
	 * @param tag (prefix for log statements  with debug mode enabled)
	 */
	public void setDebugMode(boolean enable, String tag) {
		bDebug = enable;
		if(IabHelper.getsInstance()!=null)
			IabHelper.getsInstance().enableDebugLogging(enable, tag);
	}

	/**
	 * Call dispose() when you are finished with this IabHelper, to free up memory and
	 * resources.
	 * Can be initialized by {@link #startSetup(OnIabSetupFinishedListener)}
	 */
	public void dispose() {
		// Clears the enabled flag as well, so isEnabled() is false after dispose until enable is
		// called again.
		this.mKey = null;
		if(IabHelper.getsInstance()!=null)
			IabHelper.getsInstance().dispose();
	}

	/**
	 * Setup finished
	 * 
	 * @return true if subscriptions are supported
	 */
	public boolean subscriptionsSupported() {
		// Returns false both when no helper exists and when subscriptions are unsupported; callers
		// cannot tell these apart.
		if(IabHelper.getsInstance()!=null)
			return IabHelper.getsInstance().subscriptionsSupported();
		return false;
	}

	/**
	 * The listener is never called when no helper instance exists, so a caller waiting on it would
	 * wait forever.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		if(IabHelper.getsInstance()!=null)
			IabHelper.getsInstance().startSetup(listener);
	}

	/**
	 * Init first
	 * 
	 * @param act
	 * @param sku
	 * @param requestCode
	 * @param listener
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		// Without a helper this returns silently and the listener is never notified.
		if(IabHelper.getsInstance()!=null)
			IabHelper.getsInstance().launchPurchaseFlow(act, sku, requestCode, listener);
	}

	/**
	 * Init first
	 * 
	 * @param act
	 * @param sku
	 * @param requestCode
	 * @param listener
	 * @param extraData
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if(IabHelper.getsInstance()!=null)
			IabHelper.getsInstance().launchPurchaseFlow(act, sku, requestCode, listener, extraData);
	}

	/**
	 * Subscriptions need to tbe supported
	 * 
	 * @param act
	 * @param sku
	 * @param requestCode
	 * @param listener
	 */
	public void launchSubscriptionPurchaseFlow(Activity act, String sku,
			int requestCode, OnIabPurchaseFinishedListener listener) {
		if(IabHelper.getsInstance()!=null)
			IabHelper.getsInstance().launchSubscriptionPurchaseFlow(act, sku, requestCode, listener);
	}

	/**
	 * Subscriptions need to tbe supported
	 * 
	 * @param act
	 * @param sku
	 * @param requestCode
	 * @param listener
	 * @param extraData
	 */
	public void launchSubscriptionPurchaseFlow(Activity act, String sku,
			int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		if(IabHelper.getsInstance()!=null)
			IabHelper.getsInstance().launchSubscriptionPurchaseFlow(act, sku, requestCode, listener, extraData);
	}

	/**
	 * @param act
	 * @param sku
	 * @param itemType
	 * @param requestCode
	 * @param listener
	 * @param extraData
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType,
			int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		// General form taking the item type explicitly; the other launch methods take no item
		// type.
		if(IabHelper.getsInstance()!=null)
			IabHelper.getsInstance().launchPurchaseFlow(act, sku, itemType, requestCode, listener, extraData);
	}

	/**
	 * Handle a resule from purchase
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false when no helper exists, meaning the result was not handled here and the
		// caller should process it itself.
		if(IabHelper.getsInstance()!=null)
			return IabHelper.getsInstance().handleActivityResult(requestCode, resultCode, data);
		return false;
	}

	/**
	 * Unlike the other methods there is no null check on the helper, and the query runs on the
	 * calling thread; it may throw IabException.
	 */
	public Inventory queryInventory(boolean querySkuDetails,
			List<String> moreSkus) throws IabException {
		return IabHelper.getsInstance().queryInventory(querySkuDetails, moreSkus);
	}
	public Inventory queryInventory(boolean querySkuDetails,
			List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException {
		return IabHelper.getsInstance().queryInventory(querySkuDetails,moreItemSkus, moreSubsSkus);
	}

	/**
	 * Async Inventory
	 * @param querySkuDetails
	 * @param moreSkus
	 * @param listener
	 */
	public void queryInventoryAsync(boolean querySkuDetails,
			List<String> moreSkus, QueryInventoryFinishedListener listener) {
		// Async variants report through the listener; with no helper the listener is never called.
		if(IabHelper.getsInstance()!=null)
			IabHelper.getsInstance().queryInventoryAsync(querySkuDetails, moreSkus, listener);
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		if(IabHelper.getsInstance()!=null)
			IabHelper.getsInstance().queryInventoryAsync(listener);
	}
	public void queryInventoryAsync(boolean querySkuDetails,
			QueryInventoryFinishedListener listener) {
		if(IabHelper.getsInstance()!=null)
			IabHelper.getsInstance().queryInventoryAsync(querySkuDetails, listener);
	}
	/**
	 * To consume an item(Re-purchase of item is now possible)
	 * 
	 * @param itemInfo
	 * @param listener
	 */
	public void consumeAsync(Purchase itemInfo,OnConsumeFinishedListener listener) {
		// Consuming lets the same item be bought again; without a helper nothing happens and the
		// listener stays silent.
		if(IabHelper.getsInstance()!=null)
			IabHelper.getsInstance().consumeAsync(itemInfo,listener);
	}

	/**
	 * To consume items(Re-purchase of item is now possible)
	 * @param itemInfos
	 * @param listener
	 */
	public void consumeAsync(List<Purchase> itemInfos,
			OnConsumeMultiFinishedListener listener) {
		if(IabHelper.getsInstance()!=null)
			IabHelper.getsInstance().consumeAsync(itemInfos, listener);
	}
}
