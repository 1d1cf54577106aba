/*
 * Reads version fields from the package manager's record of this app's own package. The record is
 * fetched anew on every call, through CheckApp's context.
 */
package cn.synelix.yuedong.oa.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.synelix.yuedong.oa.helper.CheckApp;

/**
 * Version and label of the installed app, from the package manager.
 */
public class PackageUtil {

    private static PackageInfo packageInfo() {
        Context context = CheckApp.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package name should not fail, so the checked exception is
            // turned into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getApplicationName() {
        Context context = CheckApp.getContext();
        // getApplicationLabel resolves the app's label into text, which toString() then turns into
        // a plain String.
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
