package cn.synelix.yuedong.oa.sdk;

import android.support.multidex.MultiDexApplication;

/**
 * Application base of the sdk module; the app's application class extends it, so getInstance()
 * is the running application once onCreate has run.
 */
public class App extends MultiDexApplication {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }
}
