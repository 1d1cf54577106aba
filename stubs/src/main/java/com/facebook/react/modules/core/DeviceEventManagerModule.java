/*
 * Stand-in for React Native's DeviceEventManagerModule: only its JavaScript module
 * RCTDeviceEventEmitter, through which native code sends events to JavaScript listeners.
 */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

import javax.annotation.Nullable;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, @Nullable Object data);
    }
}
