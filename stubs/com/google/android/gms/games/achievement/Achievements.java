/* Stand-in for Play Games' Achievements API (see Games for the in-memory state). */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Achievements {

    Intent getAchievementsIntent(GoogleApiClient client);

    void unlock(GoogleApiClient client, String id);
}
