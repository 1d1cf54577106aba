/*
 * Plain stand-in for the old LibVLC-Android API (see LibVLC): the media list and its own
 * event handler.
 */
package org.videolan.libvlc;

public class MediaList {
    private final EventHandler eventHandler = new EventHandler();

    public EventHandler getEventHandler() {
        return eventHandler;
    }
}
