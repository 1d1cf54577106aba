/*
 * Stores a static reference to the application object in onCreate and initialises
 * AndroidUtilCode's Utils there.
 */
package cn.synelix.yuedong.oa.sdk;

import android.support.multidex.MultiDexApplication;

import com.blankj.utilcode.util.Utils;

/**
 * Application base of the sdk module; the app's application class extends it, so getInstance()
 * is the running application once onCreate has run. It also starts AndroidUtilCode, whose own init
 * provider comes only with a merged library manifest.
 */
public class App extends MultiDexApplication {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
    }

    /**
     * Returns null until onCreate has set the reference.
     */
    public static App getInstance() {
        return instance;
    }
}
