/*
 * Subtype of IabHelper.OnConsumeFinishedListener, so an implementer can be passed wherever that
 * type is expected. It receives the Purchase first, then the IabResult.
 */
package in.co.cc.nsdk.network.observers.GoogleIAB;

import in.co.cc.nsdk.utils.googleIAButil.IabHelper;
import in.co.cc.nsdk.utils.googleIAButil.IabResult;
import in.co.cc.nsdk.utils.googleIAButil.Purchase;

public abstract interface OnConsumeFinishedListener extends IabHelper.OnConsumeFinishedListener{
    public void onConsumeFinished(Purchase purchase,
                                  IabResult iabResult);
}
