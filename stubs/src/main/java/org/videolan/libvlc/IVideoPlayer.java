/*
 * Plain stand-in for the old LibVLC-Android API (a video renderer that can't run here): the
 * player side LibVLC reports to.
 */
package org.videolan.libvlc;

public interface IVideoPlayer {

    void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);

    void eventHardwareAccelerationError();
}
