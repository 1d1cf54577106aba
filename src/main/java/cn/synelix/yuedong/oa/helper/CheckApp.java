/*
 * Application subclass that runs one-time start-up when the process is created: the player SDK,
 * the launcher badge helper, a global crash handler, iOS-style dialogs and native library loading.
 * It keeps the application context in a static field for code that has no Context.
 */
package cn.synelix.yuedong.oa.helper;

import android.content.Context;

import cn.synelix.yuedong.oa.sdk.App;
import cn.synelix.yuedong.oa.util.CrashHandler;
import cn.synelix.yuedong.oa.util.DesktopCornerUtil;

import com.facebook.soloader.SoLoader;
import com.hikvision.hatomplayer.HatomPlayerSDK;
import com.kongzue.dialog.util.DialogSettings;

public class CheckApp extends App {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run.
        mContext = getApplicationContext();
        HatomPlayerSDK.init(this,"",false);
        DesktopCornerUtil.init("cn.synelix.yuedong.oa","cn.synelix.yuedong.oa.splash.SplashActivity",this);
        //捕获全局异常
        CrashHandler.getInstance().init(this);

        // Style and debug mode are set before DialogSettings.init, so init sees them.
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;
        DialogSettings.DEBUGMODE = true;
        DialogSettings.init();
        SoLoader.init(this, false);
    }
    public static Context getContext(){
        return  mContext;
    }
}
