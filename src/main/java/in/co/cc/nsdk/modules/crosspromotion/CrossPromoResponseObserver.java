/*
 * A single callback that receives a list of campaign models together with the spot name they
 * belong to.
 */
package in.co.cc.nsdk.modules.crosspromotion;

import java.util.ArrayList;

/**
 * Told the campaigns that hold a spot of the game.
 */
public interface CrossPromoResponseObserver {
    void onResponseReceived(ArrayList<CrossPromoMainModel> crossPromoMainList, String spotName);
}
