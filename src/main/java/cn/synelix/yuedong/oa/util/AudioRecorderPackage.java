/*
 * Gives React Native one native module per application context, so JavaScript can reach the
 * recorder through the bridge.
 */
package cn.synelix.yuedong.oa.util;

import cn.synelix.yuedong.oa.react.AudioRecorderModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers AudioRecorderModule: recording and speech recognition for JavaScript.
 */
public class AudioRecorderPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is made for each React context the host creates.
        return Collections.<NativeModule>singletonList(new AudioRecorderModule(reactContext));
    }
}
