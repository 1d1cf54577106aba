/*
 * Plain stand-in for the old LibVLC-Android API (see LibVLC): hands each event to the registered
 * handlers as a message whose data holds "event".
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventHandler {
    public static final int MediaPlayerPlaying = 0x104;
    public static final int MediaPlayerStopped = 0x106;

    private static final EventHandler INSTANCE = new EventHandler();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    EventHandler() {
    }

    public static EventHandler getInstance() {
        return INSTANCE;
    }

    public void addHandler(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public void callback(int event, Bundle data) {
        data.putInt("event", event);
        for (Handler handler : handlers) {
            Message message = Message.obtain(handler);
            message.setData(new Bundle(data));
            handler.sendMessage(message);
        }
    }
}
