/*
 * Subtype of IabHelper.OnIabSetupFinishedListener that receives only the setup IabResult.
 */
package in.co.cc.nsdk.network.observers.GoogleIAB;

import in.co.cc.nsdk.utils.googleIAButil.IabHelper;
import in.co.cc.nsdk.utils.googleIAButil.IabResult;

public abstract interface OnIabSetupFinishedListener extends IabHelper.OnIabSetupFinishedListener{
    public abstract void onIabSetupFinished(IabResult result);
}
