/*
 * Exercises the profile and settings screens under Robolectric against the backend that
 * BackendTest provides. logIn calls the real config and login endpoints and saves the answer the
 * way the login screen does. It also seeds a web cache entry, so assertLoggedOut can show that
 * logout wiped both stores, reset the push alias and tags, and opened login in a fresh task. The
 * birthday test moves Robolectric's clock with today and drives each WheelView through pick and
 * count, both of which read the wheel's middle row. The password tests read the backend's account
 * data to prove whether a change reached the server.
 */
package cn.synelix.yuedong.oa.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.aboutus.AboutUsActivity;
import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.OaService;
import cn.synelix.yuedong.oa.sdk.http.RetrofitUtil;
import cn.synelix.yuedong.oa.sdk.parser.LoginParser;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;
import cn.synelix.yuedong.oa.util.JPushUtil;
import cn.synelix.yuedong.oa.util.LoginUtil;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screens (my info, personal info) and settings (logout, password, cancellation). */
public class ProfileSettingsTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferencesHelper store = SharedPreferencesHelper.getInstance();

    /** Logs wangfang in as LoginActivity does (server from the config answer, push alias, saveInfo). */
    private void logIn() {
        OaService api = RetrofitUtil.getInstance().create(OaService.class);
        // The config answer for the mobile number carries the server address. It is stored under
        // "server" before login is called, so the login request follows that order.
        store.save("server", api.getUserName("13800138000").blockingFirst().getServerAddr()).apply();
        // ApiResponseFunc unwraps the response body, and blockingFirst makes the call synchronous,
        // so the staff data exists before saveInfo and setJPush run.
        LoginParser login = api.login("wangfang", "123456", "", "device-1", "1")
                .map(new ApiResponseFunc<LoginParser>()).blockingFirst();
        LoginUtil.saveInfo(login.getOssUrl(), login.getStaff(), "13800138000");
        JPushUtil.setJPush(login.getStaff().getStaffId());
        // Seeds a webInfo entry so that the emptiness check in assertLoggedOut proves logout
        // cleared it, rather than passing because the file was never written.
        app.getSharedPreferences("webInfo", Context.MODE_PRIVATE).edit().putString("page", "x").apply();
    }

    /** The store holds only the mobile number, the push alias and web cache are gone, login opens in a new task. */
    private void assertLoggedOut() throws Exception {
        // Exactly one entry may remain in userInfo, and the next line pins that entry to the
        // mobile number.
        assertEquals(1, app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getAll().size());
        assertEquals("13800138000", store.getStringValue("mobileNum"));
        assertTrue(app.getSharedPreferences("webInfo", Context.MODE_PRIVATE).getAll().isEmpty());
        // The push alias and tags are private statics of JPushInterface, so they are read by
        // reflection. After logout they must be an empty string and an empty set.
        assertEquals("", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
        assertEquals(Set.of(), ReflectionHelpers.getStaticField(JPushInterface.class, "tags"));
        // getNextStartedActivity pops the oldest unread start, so every earlier start must already
        // have been consumed for login to be next.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the login intent fails here. The
        // web token-error test masks the flags instead.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    /**
     * Pops one started activity per call, so calls must match the clicks one for one and in order.
     * If nothing was started, getComponent throws on a null intent.
     */
    private String started() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myInfoShowsTheStoreAndOpensPersonalInfoAndSettings() {
        // An empty position is expected to hide the identity view entirely (GONE), not to show
        // blank text.
        store.save("staffName", "王芳").save("staffPosition", "").apply();
        MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertEquals("王芳", ((TextView) a.findViewById(R.id.person_name)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.person_identity).getVisibility());
        assertEquals("设置", ((TextView) a.findViewById(R.id.setting)).getText().toString());
        a.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), started());
        a.findViewById(R.id.person_info).performClick();
        assertEquals(PersonalInfoActivity.class.getName(), started());
    }

    /** Sets the clock the picker takes "today" from (Robolectric's, which starts in 1970). */
    private static void today(int year, int month, int day) {
        // Builds the epoch milliseconds of noon on the given day in the default zone, the same
        // zone the picker would use to read the date back.
        long at = LocalDateTime.of(year, month, day, 12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Advances the shadow clock by the gap from now to the target. Both calls in this class
        // move forward, from the 1970 start and then by one month.
        ShadowSystemClock.advanceBy(Duration.ofMillis(at - ShadowSystem.currentTimeMillis()));
    }

    private static String shown(WheelView wheel) {
        // Child index 3 is taken as the selected middle row; this relies on the wheel's visible
        // rows being laid out as children in order.
        return ((TextView) wheel.getChildAt(3)).getText().toString();
    }

    /** Turns the wheel until text is in the middle row. */
    private static void pick(WheelView wheel, String text) {
        // Selects indices 0, 1, 2 and so on until the middle row shows the text. After 100 tries
        // the loop stops and the assertion reports the last text shown.
        for (int i = 0; i < 100 && !shown(wheel).equals(text); i++) {
            wheel.setCurrentItem(i);
        }
        assertEquals(text, shown(wheel));
    }

    /** How many items the (cyclic) wheel offers. */
    private static int count(WheelView wheel) {
        // On a cyclic wheel indices wrap, so 40 consecutive indices visit every item once the
        // wheel has at most 40 items. For example, a 29-day wheel yields 29 distinct texts. Larger
        // wheels would be undercounted.
        Set<String> items = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            wheel.setCurrentItem(i);
            items.add(shown(wheel));
        }
        return items.size();
    }

    @Test
    public void birthdayPickedOnTheWheelsIsShownAndStored() {
        store.save("staffName", "王芳").save("staffPosition", "教练").save("birthday", "1990年5月1日").apply();
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TextView birthday = a.findViewById(R.id.personinfobirthday);
        assertEquals("王芳", ((TextView) a.findViewById(R.id.personinfoname)).getText().toString());
        assertEquals("教练", ((TextView) a.findViewById(R.id.personinfoidentity)).getText().toString());
        assertEquals("1990年5月1日", birthday.getText().toString());

        // On the 31st: February of a leap year offers 29 days, whichever wheel turns first.
        today(2025, 3, 31);
        a.findViewById(R.id.choosebirthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        WheelView year = picker.findViewById(R.id.year);
        WheelView month = picker.findViewById(R.id.month);
        WheelView day = picker.findViewById(R.id.day);
        // The year wheel opens on the year taken from the shadow clock, which is why today runs
        // before the click.
        assertEquals("2025年", shown(year));
        // The day wheel starts with 31 entries on the 31st. Turning month first and year second
        // must still shrink it to the leap-year February length.
        pick(month, "2月");
        pick(year, "2024年");
        assertEquals(29, count(day));
        pick(day, "29日");
        // Confirming closes the dialog and writes the same formatted text to the screen and to the
        // store's "birthday" key.
        picker.findViewById(R.id.suretochoose).performClick();
        assertFalse(picker.isShowing());
        assertEquals("2024年2月29日", birthday.getText().toString());
        assertEquals("2024年2月29日", store.getStringValue("birthday"));

        // On April 30th: the days start as April's 30; 2023's February has 28, and the day
        // confirmed is the one shown.
        today(2025, 4, 30);
        a.findViewById(R.id.choosebirthday).performClick();
        picker = ShadowDialog.getLatestDialog();
        day = picker.findViewById(R.id.day);
        // Opened on the 30th of a 30-day month, the day wheel holds exactly 30 entries.
        assertEquals(30, count(day));
        // The day is moved to the first item before year and month change. The day text shown
        // afterwards is read rather than predicted, and that exact text is what must be stored.
        day.setCurrentItem(0);
        pick(picker.findViewById(R.id.year), "2023年");
        pick(picker.findViewById(R.id.month), "2月");
        String dayShown = shown(day);
        picker.findViewById(R.id.suretochoose).performClick();
        assertEquals("2023年2月" + dayShown, store.getStringValue("birthday"));
        // The wheels stay readable after confirming, so the day count reflects the last year and
        // month chosen.
        assertEquals(28, count(day));
    }

    @Test
    public void settingsEntriesOpenTheirScreensAndLogoutKeepsOnlyTheMobileNumber() throws Exception {
        logIn();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView about = a.findViewById(R.id.about_yuedong);
        assertEquals("关于悦动办公", about.getText().toString());
        about.performClick();
        assertEquals(AboutUsActivity.class.getName(), started());
        a.findViewById(R.id.change_password).performClick();
        assertEquals(ChangePswActivity.class.getName(), started());
        a.findViewById(R.id.tv_agrement).performClick();
        assertEquals(AgreementActivity.class.getName(), started());
        // This entry only opens LogoutActivity; it does not sign out, unlike the logout button
        // below.
        a.findViewById(R.id.tv_logout).performClick();
        assertEquals(LogoutActivity.class.getName(), started());

        // The logout button signs out at once, with no confirmation dialog, and the four starts
        // above have already been popped.
        a.findViewById(R.id.logout).performClick();
        assertLoggedOut();
    }

    /**
     * Fills all three fields, then clears the toast record, so any toast seen afterwards belongs
     * to this commit alone.
     */
    private static void submit(ChangePswActivity a, String old, String psw, String confirm) {
        ((EditText) a.findViewById(R.id.change_psw_old_psw)).setText(old);
        ((EditText) a.findViewById(R.id.change_psw_new_psw)).setText(psw);
        ((EditText) a.findViewById(R.id.change_psw_confirm_psw)).setText(confirm);
        ShadowToast.reset();
        a.findViewById(R.id.change_psw_commit).performClick();
    }

    @Test
    public void changePasswordErrorsShowTheirMessage() {
        logIn();
        ChangePswActivity a = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        submit(a, "111111", "abcdef", "abcdef");
        // The old-password check happens on the server, so await polls until the asynchronous
        // answer produces a toast.
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("请输入正确的旧密码", ShadowToast.getTextOfLatestToast());

        // A token the server does not know: its own message.
        store.save("token", "expired").apply();
        submit(a, "123456", "abcdef", "abcdef");
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // After both rejected requests the backend's first account keeps its original password.
        assertEquals("123456", backend.data().getAsJsonArray("accounts").get(0).getAsJsonObject().get("password").getAsString());
    }

    @Test
    public void changePasswordChecksTheInputsThenLogsOutFromTheDialog() throws Exception {
        logIn();
        ChangePswActivity a = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        // A lone space counts as an empty old password. The input checks answer synchronously with
        // a toast and no request, so no await is needed.
        submit(a, " ", "abcdef", "abcdef");
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        submit(a, "123456", "", "");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        // A mismatch sends nothing: the old password still works for the next request.
        submit(a, "123456", "abcdef", "abcdeg");
        assertEquals("请确认输入正确的密码", ShadowToast.getTextOfLatestToast());

        // Only a fully valid submission reaches the server. Success is awaited as an AlertDialog,
        // because toasts are not shown for this path.
        submit(a, "123456", "abcdef", "abcdef");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        // The dialog cannot be cancelled, so its action button is the only way out, and that
        // button leads to logout.
        assertFalse(shadowOf(done).isCancelable());
        // The backend's stored password has changed to the new value, which proves the request was
        // actually sent.
        assertEquals("abcdef", backend.data().getAsJsonArray("accounts").get(0).getAsJsonObject().get("password").getAsString());
        done.findViewById(R.id.dialog_warning_action).performClick();
        assertLoggedOut();
    }

    @Test
    public void cancellationNeedsTheTickAndIsSubmittedOnce() {
        // The cancellation screen works without a logged-in session.
        LogoutActivity a = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        a.findViewById(R.id.activity_userout_xieyi).performClick();
        Intent agreement = shadowOf(app).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // The default passed here is 1, so the assertion fails unless the screen really puts type
        // 2 in the intent.
        assertEquals(2, agreement.getIntExtra("type", 1));

        // Without the tick, applying shows a toast and leaves the activity running.
        a.findViewById(R.id.activity_userout_apply).performClick();
        assertEquals("请先同意注销协议", ShadowToast.getTextOfLatestToast());
        // Tapping the agreement text sets the tick, just as tapping the image layout does further
        // down.
        a.findViewById(R.id.activity_userout_text).performClick();
        a.findViewById(R.id.activity_userout_apply).performClick();
        assertEquals("已提交审核，请等待3-7个工作日", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // A successful submission records a boolean "logout" flag in the store and finishes the
        // screen.
        assertTrue(store.getBooleanValue("logout"));

        // A fresh screen reads the stored flag: even with the tick set, a second submission is
        // refused and the screen stays open.
        a = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        a.findViewById(R.id.activity_userout_img_layout).performClick();
        a.findViewById(R.id.activity_userout_apply).performClick();
        assertEquals("请勿重复提交", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
