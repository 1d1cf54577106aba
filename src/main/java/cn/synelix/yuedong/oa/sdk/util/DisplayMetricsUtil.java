/*
 * Reads screen metrics from Resources.getSystem(), so it needs no Context.
 */
package cn.synelix.yuedong.oa.sdk.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion from the system resources.
 */
public class DisplayMetricsUtil {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks up the platform's status_bar_height dimension by name. The method returns 0 when
        // the lookup finds nothing.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dp * metrics().density + 0.5f);
    }
}
