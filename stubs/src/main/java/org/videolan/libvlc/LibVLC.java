/*
 * Plain stand-in for the old LibVLC-Android API, whose native player can't run here: one
 * instance that keeps the address it plays, reports a video size to the attached IVideoPlayer,
 * sends playing/stopped events and writes a plain picture for a snapshot.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Surface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LibVLC {
    /** The size of the picture this stand-in "decodes". */
    public static final int VIDEO_WIDTH = 1280;
    public static final int VIDEO_HEIGHT = 720;

    private static LibVLC instance;

    private final MediaList mediaList = new MediaList();
    private boolean initialized;
    private IVideoPlayer player;
    private String mrl;
    private boolean playing;

    public static synchronized LibVLC getInstance() {
        if (instance == null) {
            instance = new LibVLC();
        }
        return instance;
    }

    /** Starts a fresh player for the screen that calls it. */
    public void init(Context context) throws LibVlcException {
        if (context == null) {
            throw new LibVlcException();
        }
        // Each call resets the player, address and playing flag, whereas LibVLC's init does
        // nothing once initialized.
        initialized = true;
        player = null;
        mrl = null;
        playing = false;
    }

    public void eventVideoPlayerActivityCreated(boolean created) {
        if (!created) {
            player = null;
        }
    }

    /** No decoder runs here, so the mode changes nothing. */
    public void setHardwareAcceleration(int mode) {
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
        // The surface is ignored and nothing is drawn on it, whereas LibVLC renders video into it.
        this.player = player;
        reportSize();
    }

    public void detachSurface() {
        player = null;
    }

    public void playMRL(String mrl) {
        this.mrl = mrl;
        // Playing starts at once with a fixed size; in LibVLC, events and size come from the
        // decoder.
        playing = initialized && mrl != null;
        if (playing) {
            EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying, new Bundle());
            reportSize();
        }
    }

    public void stop() {
        if (playing) {
            playing = false;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped, new Bundle());
        }
    }

    /** Writes a plain picture of the given size as PNG; false while nothing plays. */
    public boolean takeSnapShot(String path, int width, int height) {
        if (!playing) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    public MediaList getMediaList() {
        return mediaList;
    }

    private void reportSize() {
        if (playing && player != null) {
            player.setSurfaceSize(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
        }
    }

    public String getMrl() {
        return mrl;
    }

    public boolean isPlaying() {
        return playing;
    }
}
