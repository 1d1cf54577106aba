/*
 * Stand-in for com.blankj.utilcode.util.ActivityUtils (AndroidUtilCode, not served in a
 * support-library build): only the members the app calls.
 */
package com.blankj.utilcode.util;

import android.app.Activity;

import java.util.ArrayList;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** The activity created or resumed last that is still alive, or null. */
    public static Activity getTopActivity() {
        return Utils.ACTIVITIES.isEmpty() ? null : Utils.ACTIVITIES.getLast();
    }

    public static void finishActivity(Class<? extends Activity> clz) {
        for (Activity activity : new ArrayList<>(Utils.ACTIVITIES)) {
            if (activity.getClass().equals(clz)) {
                activity.finish();
            }
        }
    }
}
