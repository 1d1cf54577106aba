/*
 * Plain stand-in for the JPush client's cn.jpush.android.api.JPushInterface. The push client is not
 * served by any registry and its cloud service can't be reached here: the alias and tags are kept
 * on this device and reported to the callback; messages arrive as the broadcasts named by the
 * ACTION_ constants.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static String alias = "";
    private static Set<String> tags = Collections.emptySet();

    private JPushInterface() {
    }

    public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags,
                                                    TagAliasCallback callback) {
        // null leaves a value as it is; "" and an empty set clear it.
        if (alias != null) {
            JPushInterface.alias = alias;
        }
        if (tags != null) {
            JPushInterface.tags = new LinkedHashSet<>(tags);
        }
        if (callback != null) {
            // The callback runs at once, on the calling thread, always with code 0, whereas the
            // JPush client reports the result later, after its server answers.
            callback.gotResult(0, JPushInterface.alias, JPushInterface.tags);
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
