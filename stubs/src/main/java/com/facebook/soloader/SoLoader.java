/*
 * Plain stand-in for com.facebook.soloader.SoLoader: React Native's native libraries can't be
 * loaded on the JVM, so there is nothing to unpack or load.
 */
package com.facebook.soloader;

import android.content.Context;

public final class SoLoader {

    private SoLoader() {
    }

    public static void init(Context context, boolean nativeExopackage) {
    }
}
