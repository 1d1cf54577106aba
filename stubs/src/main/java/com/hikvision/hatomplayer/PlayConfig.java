/*
 * Plain stand-in for the Hikvision HatomPlayer play options (see HatomPlayer).
 */
package com.hikvision.hatomplayer;

public class PlayConfig {
    public boolean hardDecode;
    public boolean privateData;
}
