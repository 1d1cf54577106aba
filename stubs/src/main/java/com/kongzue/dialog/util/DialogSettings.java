/*
 * Stand-in for com.kongzue.dialog.util.DialogSettings (the Kongzue dialog library is not served):
 * the global dialog settings the application sets at start.
 */
package com.kongzue.dialog.util;

public final class DialogSettings {

    public enum STYLE {
        STYLE_IOS
    }

    public static STYLE style;
    public static boolean DEBUGMODE = false;

    private DialogSettings() {
    }

    public static void init() {
    }
}
