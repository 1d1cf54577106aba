/*
 * Plain stand-in for the old VLC helper that hands out the one LibVLC instance (see LibVLC).
 */
package org.videolan.vlc.util;

import android.content.Context;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

public class VLCInstance {

    public static LibVLC getLibVlcInstance(Context context) throws LibVlcException {
        LibVLC instance = LibVLC.getInstance();
        instance.init(context);
        return instance;
    }
}
