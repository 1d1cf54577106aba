/*
 * Stand-in for com.blankj.utilcode.util.PathUtils (AndroidUtilCode, not served in a
 * support-library build): only the members the app calls.
 */
package com.blankj.utilcode.util;

import java.io.File;

public final class PathUtils {

    private PathUtils() {
    }

    /** The app's cache folder on external storage, or "" when there is none. */
    public static String getExternalAppCachePath() {
        File dir = Utils.getApp().getExternalCacheDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
