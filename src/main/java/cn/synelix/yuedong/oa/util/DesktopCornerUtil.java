/*
 * Keeps the application context given to init() and uses it to set the count on the launcher
 * icon's badge.
 */
package cn.synelix.yuedong.oa.util;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 桌面图标角标。ShortcutBadger finds the launcher activity of the package itself.
 */
public class DesktopCornerUtil {
    private static Context context;

    public static void init(String packageName, String launcherClassName, Context context) {
        // The application context is kept rather than the one passed in, so this static field
        // never holds an activity.
        DesktopCornerUtil.context = context.getApplicationContext();
    }

    public static void setBadgeNumber(int number) {
        // Before init() there is no context, and the call does nothing.
        if (context != null) {
            ShortcutBadger.applyCount(context, number);
        }
    }
}
