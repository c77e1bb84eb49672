/*
 * Subtype of IabHelper.OnConsumeMultiFinishedListener that takes a purchase list and a result
 * list. Interfaces are always abstract, so the abstract modifier adds nothing.
 */
package in.co.cc.nsdk.network.observers.GoogleIAB;

import in.co.cc.nsdk.utils.googleIAButil.IabHelper;
import in.co.cc.nsdk.utils.googleIAButil.IabResult;
import in.co.cc.nsdk.utils.googleIAButil.Purchase;

import java.util.List;

public abstract interface OnConsumeMultiFinishedListener extends IabHelper.OnConsumeMultiFinishedListener{
    public abstract void onConsumeMultiFinished(
            List<Purchase> purchaseList, List<IabResult> iabResult);
}
