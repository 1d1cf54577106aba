/*
 * Finds a build flavour's signing secrets by appending a fixed suffix to the flavour name. Both
 * getters look that name up in the asset file through read().
 */
package cn.synelix.yuedong.oa.sdk.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Request-signing secrets of a build flavour, read from the setting shipped with the app
 * (assets/keys.properties: "&lt;flavor&gt;.secretKey" and "&lt;flavor&gt;.commonSecretKey").
 */
public class KeyUtil {

    public static String getSecretKey(Context context, String flavor) {
        return read(context, flavor + ".secretKey");
    }

    public static String getCommonSecretKey(Context context, String flavor) {
        return read(context, flavor + ".commonSecretKey");
    }

    /**
     * Opens and parses the whole asset on every call, so nothing is cached. A name absent from the
     * file comes back as an empty string rather than null. An unreadable asset fails with
     * IllegalStateException.
     */
    private static String read(Context context, String name) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("keys.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("assets/keys.properties missing", e);
        }
        return properties.getProperty(name, "");
    }
}
