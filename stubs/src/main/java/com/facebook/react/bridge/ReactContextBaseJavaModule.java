/*
 * Stand-in for React Native's ReactContextBaseJavaModule: a native module that knows its context
 * and, through it, the current activity.
 */
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

import javax.annotation.Nullable;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    @Nullable
    public Map<String, Object> getConstants() {
        return null;
    }

    @Nullable
    protected final Activity getCurrentActivity() {
        return reactContext.getCurrentActivity();
    }
}
