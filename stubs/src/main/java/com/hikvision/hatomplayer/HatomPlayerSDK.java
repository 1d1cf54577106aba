/*
 * Plain stand-in for the Hikvision HatomPlayer SDK entry point (a video renderer that can't run
 * here); see DefaultHatomPlayer.
 */
package com.hikvision.hatomplayer;

import android.app.Application;

public final class HatomPlayerSDK {

    private HatomPlayerSDK() {
    }

    public static void init(Application application, String appKey, boolean printLog) {
    }
}
