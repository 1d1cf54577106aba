/*
 * Stand-in for React Native's ReactApplicationContext (no JavaScript engine on the JVM): the
 * application context with the native modules, the current activity, and JavaScript modules whose
 * calls (DeviceEventManagerModule.RCTDeviceEventEmitter.emit: the events for JavaScript) are
 * recorded in order.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

public class ReactApplicationContext extends ContextWrapper {
    private final Map<Class<?>, NativeModule> modules = new LinkedHashMap<>();
    private final List<List<Object>> jsCalls = new CopyOnWriteArrayList<>();
    @Nullable
    private volatile Activity currentActivity;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public void addNativeModule(NativeModule module) {
        modules.put(module.getClass(), module);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        // Finds a module only under the exact class it was added as, and gives null if there is
        // none, whereas React Native's lookup throws.
        return type.cast(modules.get(type));
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        // Only records the activity; React Native's context also tells its lifecycle listeners.
        currentActivity = activity;
    }

    public void onHostDestroy(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            if (args != null) {
                call.addAll(Arrays.asList(args));
            }
            jsCalls.add(call);
            return null;
        }));
    }

    /** Each call made on a JavaScript module so far: the method name, then its arguments. */
    public List<List<Object>> getJSCalls() {
        return jsCalls;
    }
}
