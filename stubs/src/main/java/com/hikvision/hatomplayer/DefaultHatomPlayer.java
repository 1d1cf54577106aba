/*
 * Plain stand-in for the Hikvision HatomPlayer renderer, which can't play here: it keeps the
 * surface, options, address and zoom it is given, reports start/stop through the status
 * callback, and writes a plain picture for a screenshot.
 */
package com.hikvision.hatomplayer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class DefaultHatomPlayer implements HatomPlayer {
    /** Error codes reported by this stand-in. */
    public static final String NO_SOURCE = "0x01b01001";
    public static final int NOT_PLAYING = -1;
    public static final int WRITE_FAILED = -2;

    private SurfaceHolder surfaceHolder;
    private PlayConfig playConfig;
    private PlayCallback.PlayStatusCallback callback;
    private volatile String url;
    private volatile boolean playing;
    private Rect zoom;

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    @Override
    public void setPlayConfig(PlayConfig config) {
        playConfig = config;
    }

    @Override
    public void setPlayStatusCallback(PlayCallback.PlayStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setDataSource(String url, Map<String, String> headers) {
        this.url = url;
    }

    @Override
    public void start() {
        playing = !TextUtils.isEmpty(url);
        report(playing ? PlayCallback.Status.SUCCESS : PlayCallback.Status.FAILED, playing ? "0" : NO_SOURCE);
    }

    @Override
    public void stop() {
        if (playing) {
            playing = false;
            report(PlayCallback.Status.FINISH, "0");
        }
    }

    @Override
    public int openDigitalZoom(Rect original, Rect current) {
        if (!playing) {
            return NOT_PLAYING;
        }
        zoom = new Rect(current);
        return 0;
    }

    @Override
    public int screenshot(String bitmapPath, String thumbnailPath) {
        if (!playing) {
            return NOT_PLAYING;
        }
        Rect frame = surfaceHolder != null ? surfaceHolder.getSurfaceFrame() : null;
        int width = frame != null && frame.width() > 0 ? frame.width() : 1280;
        int height = frame != null && frame.height() > 0 ? frame.height() : 720;
        boolean written = write(bitmapPath, width, height) && write(thumbnailPath, width / 4, height / 4);
        return written ? 0 : WRITE_FAILED;
    }

    private static boolean write(String path, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    private void report(PlayCallback.Status status, String code) {
        if (callback != null) {
            callback.onPlayerStatus(status, code);
        }
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }

    public Rect getZoom() {
        return zoom;
    }
}
