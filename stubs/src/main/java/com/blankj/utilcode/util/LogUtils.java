/*
 * Stand-in for com.blankj.utilcode.util.LogUtils (AndroidUtilCode, not served in a support-library
 * build): only the members the app calls, logging through android.util.Log.
 */
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void d(Object... contents) {
        Log.d(callerTag(), join(contents));
    }

    public static void e(Object... contents) {
        Log.e(callerTag(), join(contents));
    }

    public static void eTag(String tag, Object... contents) {
        Log.e(tag, join(contents));
    }

    private static String callerTag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String name = caller.getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Arguments are joined with single spaces into one plain line, whereas AndroidUtilCode's
     * LogUtils by default adds a border, thread and caller details.
     */
    private static String join(Object... contents) {
        if (contents == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(content);
        }
        return sb.toString();
    }
}
