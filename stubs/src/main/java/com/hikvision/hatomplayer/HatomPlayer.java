/*
 * Plain stand-in for the Hikvision HatomPlayer API (a video renderer that can't run here): the
 * player members the app calls; DefaultHatomPlayer keeps their state.
 */
package com.hikvision.hatomplayer;

import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.util.Map;

public interface HatomPlayer {

    void setSurfaceHolder(SurfaceHolder holder);

    void setPlayConfig(PlayConfig config);

    void setPlayStatusCallback(PlayCallback.PlayStatusCallback callback);

    void setDataSource(String url, Map<String, String> headers);

    void start();

    void stop();

    /** 0 on success. */
    int openDigitalZoom(Rect original, Rect current);

    /** Writes the picture and its thumbnail; 0 on success, else an error code. */
    int screenshot(String bitmapPath, String thumbnailPath);
}
