/*
 * Plain stand-in for the old LibVLC-Android API (see LibVLC).
 */
package org.videolan.libvlc;

public class LibVlcException extends Exception {
}
