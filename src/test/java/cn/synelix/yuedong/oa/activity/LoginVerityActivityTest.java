/*
 * Tests the SMS verification screen that a login opens for a device the backend has not seen. Each
 * SMS the backend sends adds a log line ending in ": " and the code, and sms() reads the last one.
 * The countdown test swaps RxJava's computation scheduler for a TestScheduler, so the 60-second
 * timer moves only when tick advances it. realClock resets the RxJava plugins after every test so
 * later tests get real schedulers again.
 */
package cn.synelix.yuedong.oa.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static cn.synelix.yuedong.oa.activity.LoginActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginVerityActivityTest extends BackendTest {

    @After
    public void realClock() {
        // Runs even when a test fails, so a stuck TestScheduler never leaks into other test
        // classes.
        RxJavaPlugins.reset();
    }

    /** The last code the backend sent by SMS. */
    private static String sms() {
        String line = backend.log.get(backend.log.size() - 1);
        // For a line like "sms 13900139000: 123456" this returns "123456".
        return line.substring(line.indexOf(": ") + 2);
    }

    private static void type(LoginVerityActivity v, String code) {
        ((EditText) v.findViewById(R.id.et_code)).setText(code);
        // Entering the code is enough to send the check and login requests, so settle waits for
        // them.
        settle();
    }

    private static void tick(TestScheduler clock, int seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        // Advancing the test clock only queues the timer's results; idling the main looper lets
        // them reach the view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newDeviceLogsInWithTheSmsCodeAndThePickedSite() throws Exception {
        // No knownDevice call here, so the backend treats this device as new and the login goes
        // through verification.
        LoginActivity login = open("13900139000", "654321");
        pickSite(login, 1);
        login.findViewById(R.id.iv_privacy_status).performClick();
        // Drains open's config and site-list requests so the next list starts at the login tap.
        requests();
        Intent toVerity = login(login);
        // The login tap stops after "login/check"; "login/oa" waits until the code is verified.
        assertEquals(List.of("login/config", "login/check"), requests());
        assertFalse(login.isFinishing());

        LoginVerityActivity v = Robolectric.buildActivity(LoginVerityActivity.class, toVerity).setup().get();
        // Building the verify screen sends the first SMS by itself, with no tap.
        await(() -> backend.log.size() == 1);
        assertTrue(backend.log.get(0).startsWith("sms 13900139000: "));
        type(v, sms());

        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("前台", main.getStringExtra("staffPosition"));
        assertEquals(List.of("common/sendVerifyCode", "common/checkVerifyCode", "login/oa"), requests());
        assertTrue(v.isFinishing());
        // A verified code finishes both the verify screen and the login screen that opened it.
        assertTrue(login.isFinishing());
        assertSecondSiteStored();
    }

    @Test
    public void codeCountsDownSixtySecondsBeforeAResendAndAWrongCodeStays() {
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler lookup now returns the test clock, so timers created on it
        // run only through tick.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Server and username are stored directly instead of through a login screen, while phone
        // and password travel as extras.
        SharedPreferencesHelper.getInstance().save("server", backend.url()).save("username", "wangfang").apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginVerityActivity.class)
                .putExtra("phone", "13800138000").putExtra("password", "123456");
        LoginVerityActivity v = Robolectric.buildActivity(LoginVerityActivity.class, intent).setup().get();
        TextView send = v.findViewById(R.id.tv_send_code);
        await(() -> backend.log.size() == 1);

        tick(clock, 1);
        // One second into a 60-second countdown, the label reads "59s".
        assertEquals("59s", send.getText().toString());
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping during the countdown sends no new SMS, so the log stays at one line.
        assertEquals(1, backend.log.size());

        // The sent code plus one, wrapped to six digits, is always wrong: "123456" gives "123457"
        // and "999999" gives "000000".
        type(v, String.format("%06d", (Integer.parseInt(sms()) + 1) % 1_000_000));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(v.isFinishing());

        tick(clock, 59);
        // 1 + 59 seconds ends the countdown and the label offers a resend.
        assertEquals("重新获取", send.getText().toString());
        send.performClick();
        await(() -> backend.log.size() == 2);
        // A resend also clears the code typed earlier.
        assertEquals("", ((EditText) v.findViewById(R.id.et_code)).getText().toString());
        tick(clock, 1);
        // The countdown restarts from 60 after the resend.
        assertEquals("59s", send.getText().toString());
    }
}
