/*
 * Stand-in for com.blankj.utilcode.util.DeviceUtils (AndroidUtilCode, not served in a
 * support-library build): only the members the app calls.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** An id of this device, from ANDROID_ID, else generated once and kept. */
    public static String getUniqueDeviceId() {
        SharedPreferences store = Utils.getApp().getSharedPreferences("utilcode_device", Context.MODE_PRIVATE);
        String id = store.getString("udid", null);
        if (id == null) {
            String androidId = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
            id = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString().replace("-", "") : androidId;
            store.edit().putString("udid", id).apply();
        }
        return id;
    }
}
