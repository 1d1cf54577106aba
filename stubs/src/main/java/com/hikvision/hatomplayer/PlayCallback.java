/*
 * Plain stand-in for the Hikvision HatomPlayer callbacks (see HatomPlayer).
 */
package com.hikvision.hatomplayer;

public class PlayCallback {

    public enum Status {
        SUCCESS, FAILED, FINISH
    }

    public interface PlayStatusCallback {
        void onPlayerStatus(Status status, String errorCode);
    }
}
