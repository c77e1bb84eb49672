/*
 * Subtype of IabHelper.QueryInventoryFinishedListener that receives the IabResult and then the
 * Inventory when an inventory query finishes.
 */
package in.co.cc.nsdk.network.observers.GoogleIAB;

import in.co.cc.nsdk.utils.googleIAButil.IabHelper;
import in.co.cc.nsdk.utils.googleIAButil.IabResult;
import in.co.cc.nsdk.utils.googleIAButil.Inventory;

public abstract interface QueryInventoryFinishedListener extends IabHelper.QueryInventoryFinishedListener{
    public abstract void onQueryInventoryFinished(IabResult iabResult,
                                                  Inventory inventory);
}
