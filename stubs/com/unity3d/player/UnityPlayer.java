/*
 * Stand-in for the Unity player's UnityPlayer (the Unity engine is not part of this project): the
 * activity Unity runs in, and the messages sent to Unity game objects, kept and logged.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /* Every message sent, as "object.method(message)", oldest first. */
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Logs and keeps it only; Unity delivers it to the game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        Log.i("UnityPlayer", line);
        sentMessages.add(line);
    }
}
