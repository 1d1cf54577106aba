/*
 * Stand-in for React Native's ReactRootView (no JavaScript UI on the JVM): a plain text view naming
 * the component it was started with; it keeps the component name, the initial properties and the
 * context.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.annotation.Nullable;

public class ReactRootView extends TextView {
    private ReactApplicationContext reactContext;
    private String moduleName;
    @Nullable
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void startReactApplication(ReactApplicationContext reactContext, String moduleName,
                                      @Nullable Bundle initialProperties) {
        this.reactContext = reactContext;
        this.moduleName = moduleName;
        this.appProperties = initialProperties;
        setText(moduleName);
    }

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    public String getJSModuleName() {
        return moduleName;
    }

    @Nullable
    public Bundle getAppProperties() {
        return appProperties;
    }
}
