/*
 * Tests the login screen against the backend fixture from BackendTest, using helpers that
 * LoginVerityActivityTest also imports. The helpers share one preference store and the mock
 * server's request queue. knownDevice logs in directly, then clears server and token and drains
 * the queue. open builds the screen and types the phone number, which sends config and site-list
 * requests; settle waits for them. pickSite chooses a site, and login taps the button and returns
 * the activity it started. Every later requests() call returns only the paths sent since the
 * previous call, so each assertion on request order covers just one step.
 */
package cn.synelix.yuedong.oa.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.sdk.http.OaService;
import cn.synelix.yuedong.oa.sdk.http.RetrofitUtil;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;
import cn.synelix.yuedong.oa.util.BottomDialogUtil;
import cn.synelix.yuedong.oa.util.Constants;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.DeviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends BackendTest {
    /**
     * The same singleton the screen reads and writes, so assertions on it see exactly what the
     * login stored.
     */
    private static final SharedPreferencesHelper store = SharedPreferencesHelper.getInstance();

    /** The API paths the backend received since the last call. */
    static List<String> requests() throws Exception {
        // The server is reached by reflection through the field named "server" on backend, so
        // renaming that field breaks every test that calls requests().
        MockWebServer server = ReflectionHelpers.getField(backend, "server");
        List<String> paths = new ArrayList<>();
        // With a zero timeout, takeRequest returns null as soon as the queue is empty, so the loop
        // drains only what was already recorded and never blocks.
        for (RecordedRequest r; (r = server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            // Strips the API prefix and any query string; for example
            // "/aisports-api/api/login/config?mobile=13800138000" becomes "login/config".
            paths.add(r.getPath().replaceAll("^/aisports-api/api/|\\?.*", ""));
        }
        return paths;
    }

    /** This device has logged in to the account before, so no SMS check is asked. */
    static void knownDevice(String username, String password) throws Exception {
        // The backend address goes under "server" before the direct call, and "server" and "token"
        // are blanked afterwards so the screen under test starts without them.
        store.save("server", backend.url()).apply();
        RetrofitUtil.getInstance().create(OaService.class)
                .login(username, password, "", DeviceUtils.getUniqueDeviceId(), "").blockingFirst();
        store.save("server", "").save("token", "").apply();
        // Drains the setup login's own requests so that the next requests() call lists only what
        // the screen sends.
        requests();
    }

    /** Runs posted work, then waits until the progress dialog of a request has closed. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    static LoginActivity open(String phone, String password) {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_username)).setText(phone);
        // Typing the number sends "login/config" and "site/getSiteList", as the loginStops test
        // shows; settling here lets them finish before the password is typed.
        settle();
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        return a;
    }

    /** Opens the site list and picks a row; returns the list's dialog. */
    static Dialog pickSite(LoginActivity a, int row) throws Exception {
        // The tap is debounced against the last one of any test in this JVM: wait out that second.
        long lastClick = ReflectionHelpers.getStaticField(ClickUtils.OnDebouncingClickListener.class, "lastClick");
        // For example, if lastClick is 5000 ms and uptime is 5400 ms, the clock moves 600 ms; if
        // more than a second has already passed, max gives 0 and the clock stays.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, lastClick + 1000 - SystemClock.uptimeMillis())));
        a.findViewById(R.id.tv_change_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.dialog_change_service_rv);
        // The fixture gives this account exactly two sites, so row must be 0 or 1.
        assertEquals(2, list.getAdapter().getItemCount());
        // The click goes to the row's text view, not the row itself, because that view holds the
        // listener the test relies on.
        list.getChildAt(row).findViewById(R.id.item_change_services_tv_text).performClick();
        return sheet;
    }

    /** The second site (西城服务点, coach 602) as the login stored it for the staff. */
    static void assertSecondSiteStored() {
        assertEquals("22", store.getStringValue("venueId"));
        assertEquals("22", store.getStringValue("instId"));
        assertEquals("3", store.getStringValue("centerId"));
        assertEquals("602", store.getStringValue("coachId"));
        assertEquals("西城服务点", store.getStringValue("serviceName"));
    }

    static Intent login(LoginActivity a) {
        a.findViewById(R.id.login).performClick();
        settle();
        // Returns null when the tap started nothing, such as a refused or failed login. Because
        // getNextStartedActivity consumes the intent, a later call sees only newer starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void plainAccountLogsInAndOpensMainWithNameAndPosition() throws Exception {
        knownDevice("wangfang", "123456");
        // Blanking the alias first means the final check passes only if this login sets it.
        JPushInterface.setAliasAndTags(RuntimeEnvironment.getApplication(), "", null, null);
        LoginActivity a = open("13800138000", "123456");
        assertEquals("Version: 2.7.1", ((TextView) a.findViewById(R.id.tv_version_name)).getText().toString());
        // Ticks the privacy agreement; without it the login stops with a toast and sends nothing.
        a.findViewById(R.id.iv_privacy_status).performClick();

        Intent main = login(a);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("王芳", main.getStringExtra("staffName"));
        assertEquals("教练", main.getStringExtra("staffPosition"));
        assertTrue(a.isFinishing());
        // "login/config" appears twice: once from typing the phone in open, and again on the login
        // tap before check and oa.
        assertEquals(List.of("login/config", "site/getSiteList", "login/config", "login/check", "login/oa"), requests());
        assertEquals("教练", store.getStringValue("staffPosition"));
        assertEquals("13800138000", store.getStringValue("mobileNum"));
        assertEquals(32, store.getStringValue("token").length());
        // The static flag stays false for this plain account, while the qdgx account test expects
        // true.
        assertFalse(Constants.IS_GUOXIN);
        assertEquals("10001", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
    }

    @Test
    public void qdgxAccountShowsItsFirstSiteAndLogsInWithThePickedOne() throws Exception {
        knownDevice("zhaolei", "654321");
        LoginActivity a = open("13900139000", "654321");
        TextView site = a.findViewById(R.id.tv_change_service_name);
        // For this account the site row shows and defaults to the first site before any pick.
        assertEquals(View.VISIBLE, site.getVisibility());
        assertEquals("东城服务点", site.getText().toString());
        assertTrue(Constants.IS_GUOXIN);

        // Picking a row closes the sheet and puts the chosen site's name on the screen.
        assertFalse(pickSite(a, 1).isShowing());
        assertEquals("西城服务点", site.getText().toString());
        // Tapping the first privacy text also ticks the agreement, since the login below goes
        // through.
        a.findViewById(R.id.tv_privacy_content1).performClick();

        assertEquals(MainActivity.class.getName(), login(a).getComponent().getClassName());
        assertSecondSiteStored();
    }

    @Test
    public void aNewNumberDropsTheSitesOfTheLastOne() throws Exception {
        knownDevice("wangfang", "123456");
        // A name whose position has no closing parenthesis.
        backend.data().getAsJsonArray("accounts").get(0).getAsJsonObject()
                .getAsJsonObject("staff").addProperty("staffName", "王芳(教练");
        // The screen first gets this other account's sites, so the retyped number below must drop
        // them.
        LoginActivity a = open("13900139000", "123456");
        TextView site = a.findViewById(R.id.tv_change_service_name);
        assertEquals("东城服务点", site.getText().toString());

        ((EditText) a.findViewById(R.id.login_username)).setText("13800138000");
        // Switching to the plain account's number hides the site row, and the login then stores
        // that account's venue and center with an empty service name.
        settle();
        assertEquals(View.GONE, site.getVisibility());
        a.findViewById(R.id.iv_privacy_status).performClick();

        Intent main = login(a);
        // With "王芳(教练" the part after the parenthesis becomes the position and the part before it
        // the name, even with no closing parenthesis.
        assertEquals("教练", main.getStringExtra("staffPosition"));
        assertEquals("王芳", store.getStringValue("staffName"));
        assertEquals("11", store.getStringValue("venueId"));
        assertEquals("1", store.getStringValue("centerId"));
        assertEquals("", store.getStringValue("serviceName"));
    }

    @Test
    public void theTwoChoiceSheetShowsItsChoices() {
        // The sheet needs an activity to attach to, and any set-up login screen serves.
        new BottomDialogUtil(Robolectric.buildActivity(LoginActivity.class).setup().get()).showDialog("拍照", "从相册选择");

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("拍照", ((TextView) sheet.findViewById(R.id.first_choose)).getText().toString());
        assertEquals("从相册选择", ((TextView) sheet.findViewById(R.id.second_choose)).getText().toString());
    }

    @Test
    public void loginStopsWithItsMessageBeforeAnyRequestItNeedNotSend() throws Exception {
        knownDevice("wangfang", "123456");
        LoginActivity a = open("13800138000", "654321");
        // Opening the screen alone sends only the config and site-list lookups.
        assertEquals(List.of("login/config", "site/getSiteList"), requests());

        login(a);
        assertEquals("请先同意《用户协议及隐私政策》", ShadowToast.getTextOfLatestToast());
        // Refusing for the missing agreement happens before any request.
        assertEquals(List.of(), requests());

        a.findViewById(R.id.iv_privacy_status).performClick();
        // A wrong password sends config, check and oa, then shows the backend's message, starts
        // nothing and leaves the screen open.
        assertNull(login(a));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("login/config", "login/check", "login/oa"), requests());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.login_password)).setText("");
        // An empty password is refused locally with the password prompt string.
        login(a);
        assertEquals(a.getString(R.string.password), ShadowToast.getTextOfLatestToast());
        // A number with a 128 prefix is refused just like an empty one, with the username prompt
        // and no request.
        for (String wrong : new String[] {"12800138000", ""}) {
            ((EditText) a.findViewById(R.id.login_username)).setText(wrong);
            ((EditText) a.findViewById(R.id.login_password)).setText("123456");
            assertNull(login(a));
            assertEquals(a.getString(R.string.username), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(List.of(), requests());
    }

    @Test
    public void afterALoginOnAnotherPhoneTheLoginRouteLogsInAgain() throws Exception {
        knownDevice("zhaolei", "654321");
        LoginActivity first = open("13900139000", "654321");
        first.findViewById(R.id.iv_privacy_status).performClick();
        login(first);
        // A second login for the same account under another device id, sent straight through the
        // service, stands for use on another phone.
        RetrofitUtil.getInstance().create(OaService.class).login("zhaolei", "654321", "", "other-phone", "").blockingFirst();
        Intent relogin = new Intent("cn.synelix.yuedong.oa.action", Uri.parse("native://cn.synelix.yuedong.oa/login"));
        assertEquals(LoginActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(relogin, 0).activityInfo.name);

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        settle();
        // No phone number is typed on this route, yet the site name appears, so the screen finds
        // the number on its own.
        assertEquals("东城服务点", ((TextView) a.findViewById(R.id.tv_change_service_name)).getText().toString());
        ((EditText) a.findViewById(R.id.login_password)).setText("654321");
        a.findViewById(R.id.iv_privacy_status).performClick();

        assertEquals(MainActivity.class.getName(), login(a).getComponent().getClassName());
    }

    @Test
    public void privacyLinkOpensTheAgreement() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();

        a.findViewById(R.id.tv_privacy_content2).performClick();

        // The agreement is started from the activity itself, so its shadow, not the application's,
        // holds the intent.
        Intent agreement = shadowOf(a).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get();
        assertEquals("用户协议和隐私政策", page.toolbarTitle.getText().toString());
    }
}
