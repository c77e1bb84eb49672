/*
 * Subtype of IabHelper.OnIabPurchaseFinishedListener. Its arguments come as IabResult, then
 * Purchase, which is the reverse of the consume callback's order.
 */
package in.co.cc.nsdk.network.observers.GoogleIAB;

import in.co.cc.nsdk.utils.googleIAButil.IabHelper;
import in.co.cc.nsdk.utils.googleIAButil.IabResult;
import in.co.cc.nsdk.utils.googleIAButil.Purchase;

public abstract interface OnIabPurchaseFinishedListener extends IabHelper.OnIabPurchaseFinishedListener{
    public abstract void onIabPurchaseFinished(IabResult iabResult,
                                               Purchase purchase);
}
