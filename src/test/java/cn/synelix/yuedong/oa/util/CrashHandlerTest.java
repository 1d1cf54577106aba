/*
 * Checks that CrashHandler, once initialised, writes an uncaught exception's trace to the server's
 * crash log. It then passes the same exception on to the default handler that was in place before
 * init.
 */
package cn.synelix.yuedong.oa.util;

import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CrashHandlerTest extends BackendTest {

    @Test
    public void theCrashIsLoggedOnTheServerThenHandedOn() {
        SharedPreferencesHelper.getInstance().save("server", backend.url()).apply();
        List<Throwable> handedOn = new ArrayList<>();
        // Kept so finally can restore it; the recording handler is installed before init so that
        // it is the one CrashHandler hands on to.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            IllegalStateException crash = new IllegalStateException("boom at the front desk");

            // Called directly instead of throwing, so no thread really dies.
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);

            assertEquals(List.of(crash), handedOn);
            // Exactly one entry in the backend's log, the crash text sent to addCrashLog, holding
            // the exception's class and message.
            assertEquals(1, backend.log.size());
            assertTrue(backend.log.get(0).contains("IllegalStateException: boom at the front desk"));
            // The server's answer is read as sent, not reported as a failure.
            assertEquals(List.of(), ShadowLog.getLogsForTag("CrashHandler"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
