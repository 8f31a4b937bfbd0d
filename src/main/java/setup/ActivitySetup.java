/*
 * Locks the given activity to portrait by requesting SCREEN_ORIENTATION_PORTRAIT; each screen has
 * to call this for itself.
 */
package setup;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Per-screen set-up: the screens size their views from a portrait design (DeviceUtils,
 * DisplayAdHelper), so they are kept in portrait.
 */
public class ActivitySetup {

    public static void apply(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
