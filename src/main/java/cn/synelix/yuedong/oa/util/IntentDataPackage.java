/*
 * Gives React Native one DataModule per application context, so JavaScript can call it through the
 * bridge.
 */
package cn.synelix.yuedong.oa.util;

import cn.synelix.yuedong.oa.react.DataModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers DataModule: the stored session values and keys for JavaScript.
 */
public class IntentDataPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is made for each React context the host creates.
        return Collections.<NativeModule>singletonList(new DataModule(reactContext));
    }
}
