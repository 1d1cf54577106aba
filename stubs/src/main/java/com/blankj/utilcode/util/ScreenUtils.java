/*
 * Stand-in for com.blankj.utilcode.util.ScreenUtils (AndroidUtilCode, not served in a
 * support-library build): only the members the app calls.
 */
package com.blankj.utilcode.util;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }
}
