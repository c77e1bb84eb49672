/*
 * Callback for a DeathStar batch post: onSuccess with syncedTill, or onError.
 */
package com.greedygame.android.sql;

/**
 * Result of one DeathStar batch post.
 */
public interface DeathStarResponseListener {

    void onSuccess(long syncedTill);

    void onError();
}
