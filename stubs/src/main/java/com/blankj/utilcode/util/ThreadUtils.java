/*
 * Stand-in for com.blankj.utilcode.util.ThreadUtils (AndroidUtilCode, not served in a
 * support-library build): a cached pool running Tasks whose results come back on the main thread.
 */
package com.blankj.utilcode.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {

    private static final ExecutorService CACHED = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    public static <T> void executeByCached(final Task<T> task) {
        CACHED.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.doInBackground();
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            task.onSuccess(result);
                        }
                    });
                } catch (final Throwable t) {
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            task.onFail(t);
                        }
                    });
                }
            }
        });
    }

    public abstract static class Task<T> {

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        /**
         * Nothing in this stub ever calls onCancel, as its Task has no cancel(); AndroidUtilCode's
         * Task.cancel() leads to onCancel.
         */
        public abstract void onCancel();

        public abstract void onFail(Throwable t);
    }
}
