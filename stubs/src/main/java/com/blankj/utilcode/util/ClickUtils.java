/*
 * Stand-in for com.blankj.utilcode.util.ClickUtils (AndroidUtilCode, not served in a
 * support-library build): only the debouncing click listener the app uses.
 */
package com.blankj.utilcode.util;

import android.os.SystemClock;
import android.view.View;

public final class ClickUtils {

    private ClickUtils() {
    }

    /**
     * Passes a click on only when no debounced click of any listener came in the last second.
     */
    public abstract static class OnDebouncingClickListener implements View.OnClickListener {
        private static final long DURATION = 1000;
        private static long lastClick = -DURATION;

        public abstract void onDebouncingClick(View view);

        @Override
        public final void onClick(View view) {
            long now = SystemClock.uptimeMillis();
            if (now - lastClick >= DURATION || now < lastClick) {
                lastClick = now;
                onDebouncingClick(view);
            }
        }
    }
}
