/*
 * Stand-in for com.scwang.smartrefresh.layout.util.DensityUtil (SmartRefreshLayout 1.0.x, not
 * served): dp to px with the system display density.
 */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
