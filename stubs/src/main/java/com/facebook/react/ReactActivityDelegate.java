/*
 * Stand-in for React Native's ReactActivityDelegate (no JavaScript engine on the JVM): on create it
 * takes the host's context with the native modules of its packages, hands the component name and
 * the launch options to a plain ReactRootView and shows it; it tells the context the current
 * activity.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import javax.annotation.Nullable;

public class ReactActivityDelegate {
    private final Activity activity;
    @Nullable
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    /** Upstream takes it from the application; this app's activities give their own. */
    protected ReactNativeHost getReactNativeHost() {
        throw new UnsupportedOperationException("no ReactNativeHost given by the activity");
    }

    @Nullable
    protected Bundle getLaunchOptions() {
        return null;
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Loads even when the component name is null, whereas React Native's delegate skips
        // loadApp then.
        loadApp(mainComponentName);
    }

    protected void loadApp(String appKey) {
        ReactRootView rootView = new ReactRootView(activity);
        rootView.startReactApplication(getReactNativeHost().getReactContext(), appKey, getLaunchOptions());
        activity.setContentView(rootView);
    }

    protected void onResume() {
        getReactNativeHost().getReactContext().onHostResume(activity);
    }

    protected void onDestroy() {
        getReactNativeHost().getReactContext().onHostDestroy(activity);
    }
}
