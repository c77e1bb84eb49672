// Stand-in for the YouTube Android Player API's YouTubeInitializationResult.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    INVALID_APPLICATION_SIGNATURE;

    /* No player service here to update or enable, so no error can be fixed by the user. */
    public boolean isUserRecoverableError() {
        return false;
    }

    public android.app.Dialog getErrorDialog(android.app.Activity activity, int requestCode) {
        // requestCode is ignored here, and the dialog only shows the constant's name.
        return new android.app.AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
