// Stand-in for the Unity engine's player, which is not here: it writes each message that the game
// would receive to the Android log.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    /**
     * Here the message is only written to the log, unlike Unity, where the named object's method
     * is called with it.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + " " + message);
    }
}
