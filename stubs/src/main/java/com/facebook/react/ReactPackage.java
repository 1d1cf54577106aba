/*
 * Stand-in for React Native's ReactPackage: a set of native modules (view managers have no place
 * here, there is no JavaScript UI).
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
