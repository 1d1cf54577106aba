/*
 * Installs itself as the default handler and remembers the one it replaced. On a crash it formats
 * the stack trace and posts it with a bounded, blocking call. It then always passes the crash on
 * to the remembered handler, if there is one.
 */
package cn.synelix.yuedong.oa.util;

import android.content.Context;
import android.util.Log;

import cn.synelix.yuedong.oa.sdk.http.OaService;
import cn.synelix.yuedong.oa.sdk.http.RetrofitUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

/**
 * 全局异常捕获：把崩溃信息发到崩溃日志接口，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * The app's id at the crash-log service (the appType the app sends with getMenus).
     */
    private static final int APP_ID = 1;
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping this when already installed keeps a second init() from storing this object as
        // the previous handler. Otherwise uncaughtException would call itself without end.
        if (current != this) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter crashInfo = new StringWriter();
        // printStackTrace includes the chain of causes, so the whole trace is sent as one string.
        throwable.printStackTrace(new PrintWriter(crashInfo));
        try {
            // Sent from an io thread (the crash may be on the main thread), waiting at most 5 s.
            RetrofitUtil.getInstance().create(OaService.class)
                    .addCrashLog(crashInfo.toString(), APP_ID)
                    .subscribeOn(Schedulers.io())
                    .timeout(5, TimeUnit.SECONDS)
                    .blockingSubscribe();
        } catch (Throwable e) {
            // Catching every Throwable, the timeout included, means a failed upload never stops
            // the crash from reaching the previous handler.
            Log.e(TAG, "crash log not sent", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
