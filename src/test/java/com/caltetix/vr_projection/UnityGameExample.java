/*
 * Drives VRScreenAdapt as the game would: binds MessageCenterService through init, idles the main
 * looper so the connection callback is delivered, then sends each whitespace-separated key from
 * the keys system property and prints every return code.
 */
package com.caltetix.vr_projection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays the Unity game's part: connects the plug-in, then sends each key of -Dkeys="...". */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VRScreenAdapt adapt = new VRScreenAdapt();
        System.out.println("init " + adapt.init(activity, activity.getPackageName(), MessageCenterService.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        // With no keys property, splitting the empty string yields one empty key, so one
        // sendMessage call still runs.
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            System.out.println("sendMessage " + key + " " + adapt.sendMessage(key, "", 0));
        }
    }
}
