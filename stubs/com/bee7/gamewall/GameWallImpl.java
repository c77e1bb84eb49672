// Stand-in for the Bee7 game-wall SDK's GameWallImpl (the SDK is not served): the members the code
// calls. The wall holds no offers, so show() and the claim check do nothing and back is not consumed.
package com.bee7.gamewall;

import android.app.Activity;
import android.content.Intent;

import com.bee7.gamewall.interfaces.Bee7GameWallManager;

public class GameWallImpl {

    public GameWallImpl(Activity activity, Bee7GameWallManager manager, String apiKey) {
    }

    public void checkForClaimData(Intent intent) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void updateView() {
    }

    public void show(Activity activity) {
    }
}
