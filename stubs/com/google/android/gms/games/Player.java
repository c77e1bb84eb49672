/* Stand-in for Play Games' Player. */
package com.google.android.gms.games;

/**
 * A class here; in Play Games, Player is an interface.
 */
public class Player {

    private final String mPlayerId;
    private final String mDisplayName;

    public Player(String playerId, String displayName) {
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
