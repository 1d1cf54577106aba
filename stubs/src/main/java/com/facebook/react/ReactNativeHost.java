/*
 * Stand-in for React Native's ReactNativeHost (no JavaScript engine on the JVM): on first use it
 * creates a ReactApplicationContext holding the native modules of every package it lists.
 */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

import javax.annotation.Nullable;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactApplicationContext reactContext;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    /** Null: the bundle in the app's assets (there is none to run here). */
    @Nullable
    protected String getJSBundleFile() {
        return null;
    }

    protected abstract List<ReactPackage> getPackages();

    public abstract boolean getUseDeveloperSupport();

    /** The context with the packages' native modules (upstream: the instance manager's). */
    public synchronized ReactApplicationContext getReactContext() {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                    reactContext.addNativeModule(module);
                }
            }
        }
        return reactContext;
    }
}
