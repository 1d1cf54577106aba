/*
 * Stand-in for React Native's JavaScriptModule: the marker of interfaces native code calls
 * JavaScript through.
 */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
