/*
 * Tests the main dashboard against the backend fixture. login() performs the login screen's steps
 * through the service and stores the session. open() builds MainActivity and drops the activities
 * it starts on the way, and closeScreen destroys it after each test. Tests change the backend's
 * data and pull to refresh, and they grant requested permissions by calling the result callback so
 * the screen starts the routed page. They also decode the QR bitmap and drive RxJava timers with a
 * TestScheduler. Many checks wait, because results arrive from background requests.
 */
package cn.synelix.yuedong.oa.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.helper.BadgeIntentService;
import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.OaService;
import cn.synelix.yuedong.oa.sdk.http.RetrofitUtil;
import cn.synelix.yuedong.oa.sdk.http.RxDisposableManager;
import cn.synelix.yuedong.oa.sdk.parser.ConfigParser;
import cn.synelix.yuedong.oa.sdk.parser.LoginParser;
import cn.synelix.yuedong.oa.sdk.parser.StaffQrParser;
import cn.synelix.yuedong.oa.sdk.util.RxBus;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;
import cn.synelix.yuedong.oa.util.Constants;
import cn.synelix.yuedong.oa.util.LoginUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends BackendTest {
    /**
     * Kept so the test can pause, recreate and destroy the screen. After recreate, main must be
     * fetched again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Logs in as the login screen does: server from the config, login, the session stored. */
    static OaService login(String mobile, String password) {
        OaService api = RetrofitUtil.getInstance().create(OaService.class);
        // The config lookup by mobile gives the server address, the username and the center id
        // that the login call needs.
        ConfigParser config = api.getUserName(mobile).blockingFirst();
        SharedPreferencesHelper.getInstance().save("server", config.getServerAddr()).apply();
        // Sets the same static flag the login screen sets, judged by whether the server address
        // contains "qdgx".
        Constants.IS_GUOXIN = config.getServerAddr().contains("qdgx");
        LoginParser login = api.login(config.getUsername(), password, "", "device-main", config.getCenterId())
                .map(new ApiResponseFunc<LoginParser>()).blockingFirst();
        // Stores what later tests read from the preferences, such as "mobileNum" and the session
        // token.
        LoginUtil.saveInfo(login.getOssUrl(), login.getStaff(), mobile);
        return api;
    }

    /** Opens the screen and drops the overlay-permission settings it starts on the way. */
    private MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(main.getApplication()).clearNextStartedActivities();
        return main;
    }

    @After
    public void closeScreen() {
        // The controller is null when a test never reached open, such as one that failed during
        // login.
        if (controller != null) {
            controller.destroy();
        }
    }

    private RecyclerView loadedMenus() {
        RecyclerView menus = main.findViewById(R.id.main_work_list);
        // The menu list fills from a background request, so the test waits for its first row.
        await(() -> menus.getChildCount() > 0);
        return menus;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    /** Grants the permission the screen asked for last and returns the screen it starts then. */
    private Intent grant(String permission) {
        Application app = main.getApplication();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Exactly one permission must have been asked for; a different or extra one fails here.
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        // Before the grant nothing may start, which shows the screen really waits for the
        // permission.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(permission);
        // The screen's own callback is called with GRANTED, since the framework delivers no result
        // by itself.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // peek waits without consuming; the following get then takes that intent off the queue.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private String resolve(Intent intent) {
        // Resolves through the manifest's intent filters, proving the action and URI reach the
        // named screen.
        return main.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void dashboardFromTheBackendAndAgainOnPull() {
        login("13800138000", "123456");
        open();
        RecyclerView menus = loadedMenus();

        assertEquals("王芳", text(R.id.main_staff_name));
        assertEquals("教练", text(R.id.main_staff_position));
        assertEquals("私教课", text(R.id.tv_widget_name));
        // Counts, fee, tip, center number and unread total all come from the backend fixture for
        // this account.
        assertEquals("2", text(R.id.tv_course_count));
        assertEquals("450.5", text(R.id.tv_course_fee));
        assertEquals("今日场馆开放 8:00-22:00", text(R.id.tvInfoTip));
        assertEquals("42", text(R.id.tvCenterNum));
        assertEquals("2", text(R.id.main_unread_num));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < menus.getChildCount(); i++) {
            names.append(text(menus.getChildAt(i), R.id.item_work_text)).append(' ');
        }
        assertEquals("教学计划 场地占用 我的审核 视频监控 访客跟进 ", names.toString());

        JsonArray tasks = backend.data().getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("auditTasks");
        // The fixture already has 2 pending tasks, and 98 more make 100, which the badge caps as
        // "99+".
        for (int i = 0; i < 98; i++) {
            JsonObject task = new JsonObject();
            task.addProperty("state", "pending");
            tasks.add(task);
        }
        // autoRefresh returns true when the pull starts; the reload then picks up the changed
        // fixture.
        assertTrue(((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh());
        await(() -> text(R.id.main_unread_num).equals("99+"));
    }

    @Test
    public void menusAndButtonsRouteThroughTheManifest() throws Exception {
        login("13800138000", "123456");
        open();
        RecyclerView menus = loadedMenus();
        // From now on, an intent that resolves to no activity makes startActivity throw, so every
        // route below must exist in the manifest.
        shadowOf(main.getApplication()).checkActivities(true);
        String h5 = backend.url() + "/aisports-weixin-qy";

        menus.getChildAt(4).performClick();
        // The H5 menus ask for READ_PHONE_STATE before starting the web screen.
        Intent web = grant(Manifest.permission.READ_PHONE_STATE);
        assertEquals(X5WebViewActivity.class.getName(), resolve(web));
        assertEquals("cn.synelix.yuedong.oa.action", web.getAction());
        assertEquals("h5://cn.synelix.yuedong.oa", web.getDataString());
        assertEquals(h5 + "/visitor/consultantFollow", web.getStringExtra("url"));

        menus.getChildAt(0).performClick();
        Intent plan = grant(Manifest.permission.READ_PHONE_STATE);
        assertEquals(X5WebViewActivity.class.getName(), resolve(plan));
        assertEquals(h5 + "/teachingPlanManagement/init", plan.getStringExtra("url"));

        menus.getChildAt(1).performClick();
        // React and monitor screens ask for READ_EXTERNAL_STORAGE instead.
        Intent react = grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(ReactModuleActivity.class.getName(), resolve(react));
        assertEquals("cn.synelix.yuedong.oa", react.getAction());
        assertEquals("react://EventOccupy", react.getDataString());
        JSONObject info = new JSONObject(react.getBundleExtra("extra").getString("info"));
        assertEquals("event_admin", info.getJSONArray("functions").getJSONObject(0).getString("menuFunctionCode"));
        // Opening this menu also stores the admin flag as "1".
        assertEquals("1", SharedPreferencesHelper.getInstance().getStringValue("admin"));

        menus.getChildAt(3).performClick();
        Intent venues = grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("cn.synelix.yuedong.oa.monitor.activity.VenueListActivity", resolve(venues));
        assertEquals("cn.synelix.yuedong.oa.action", venues.getAction());
        assertEquals("monitor://cn.synelix.yuedong.oa/venueList", venues.getDataString());

        main.findViewById(R.id.main_my_message).performClick();
        assertEquals("react://MessageCenter", grant(Manifest.permission.READ_EXTERNAL_STORAGE).getDataString());
        main.findViewById(R.id.ll_more).performClick();
        assertEquals("react://MyClassHour", grant(Manifest.permission.READ_EXTERNAL_STORAGE).getDataString());
        main.findViewById(R.id.main_avatar).performClick();
        // The avatar opens its screen without any permission request.
        assertEquals(MyInfoActivity.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The audit entry also needs no permission and starts the web screen at once.
        main.findViewById(R.id.main_my_audit).performClick();
        Intent audit = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), resolve(audit));
        assertEquals(h5 + "/review/reviewInfo", audit.getStringExtra("url"));
    }

    @Test
    public void withoutTheMenusNoAuditAndThePlanShowsItsTips() {
        login("13900139000", "654321");
        open();
        RecyclerView menus = loadedMenus();
        // This account's menus have no audit entry, so the tap only shows a toast.
        main.findViewById(R.id.main_my_audit).performClick();
        assertEquals("对不起，您没有审核权限", ShadowToast.getTextOfLatestToast());

        menus.getChildAt(0).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Granting directly, without grant(), because this route starts nothing and only toasts.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> "您没有教学计划的权限".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void siteAccountChangesItsSite() {
        login("13900139000", "654321");
        // The preset service name is what the strip shows before any change.
        SharedPreferencesHelper.getInstance().save("serviceName", "东城服务点").apply();
        open();
        View strip = main.findViewById(R.id.main_layout_change_service);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("东城服务点", text(strip, R.id.main_tv_change_service));

        // Each tap first waits out the one-second debounce, as pickSite does on the login screen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        strip.performClick();
        await(() -> main.getFragmentManager().findFragmentByTag("changeServiceDialog") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        dialog.findViewById(R.id.dialog_main_chage_service_tv_change).performClick();
        // The site list loads from the backend, so the test waits for both rows.
        await(() -> ((RecyclerView) dialog.findViewById(R.id.rv_change_service)).getChildCount() == 2);
        ((RecyclerView) dialog.findViewById(R.id.rv_change_service)).getChildAt(1)
                .findViewById(R.id.item_change_services_tv_text).performClick();
        dialog.findViewById(R.id.dialog_main_change_service_tv_confirm).performClick();

        assertEquals("西城服务点", text(strip, R.id.main_tv_change_service));
        // The confirmed pick stores the second site's center and coach.
        assertEquals("3", SharedPreferencesHelper.getInstance().getStringValue("centerId"));
        assertEquals("602", SharedPreferencesHelper.getInstance().getStringValue("coachId"));

        // Recreated by the framework (a rotation), the open dialog has no list to show.
        await(() -> main.getFragmentManager().findFragmentByTag("changeServiceDialog") == null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        strip.performClick();
        await(() -> main.getFragmentManager().findFragmentByTag("changeServiceDialog") != null);
        controller.recreate();
        main = controller.get();
        Dialog restored = ((DialogFragment) main.getFragmentManager().findFragmentByTag("changeServiceDialog")).getDialog();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        restored.findViewById(R.id.dialog_main_chage_service_tv_change).performClick();
        // After recreation, the restored dialog's list has no rows even when asked to change site.
        assertEquals(0, ((RecyclerView) restored.findViewById(R.id.rv_change_service)).getAdapter().getItemCount());
    }

    @Test
    public void staleTokenShowsTheWarningWhoseButtonKeepsOnlyTheMobile() {
        OaService api = login("13800138000", "123456");
        // Another login for the same account from a different device id makes this session's token
        // stale.
        api.login("wangfang", "123456", "", "other-phone", "1").blockingFirst();
        // bus subscriptions of screens left open by earlier tests go as if those were destroyed
        RxDisposableManager.getInstance().clear(MainActivity.class.getName());
        open();
        // The warning comes from a request the screen sends after opening, so the test waits for
        // the dialog.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String tips = text(dialog.getWindow().getDecorView(), R.id.dialog_warning_tips);
        // The time in the message is checked only as two digits, a colon and two digits, so the
        // test passes at any hour.
        assertTrue(tips, tips.matches("您的账号于\\d\\d:\\d\\d在另一台手机登录悦动OA，如非本人操作，则密码可能已经泄露！"));

        // The button clears the token and server but keeps the mobile number, then opens the login
        // screen as a new task that clears the old one.
        dialog.findViewById(R.id.dialog_warning_action).performClick();
        SharedPreferencesHelper store = SharedPreferencesHelper.getInstance();
        assertEquals("13800138000", store.getStringValue("mobileNum"));
        assertEquals("", store.getStringValue("token"));
        assertEquals("", store.getStringValue("server"));
        Intent login = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // Only the login screen is started; nothing else follows.
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
    }

    /** Reads the QR code an image view shows; its clear parts count as the white behind it. */
    static String decode(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        // Reads the whole bitmap, row by row, into one ARGB array.
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // The luminance source ignores alpha, so fully transparent pixels (value 0) would read
            // as black; they become opaque white.
            pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i];
        }
        // PURE_BARCODE tells the reader the image holds only the code, so it skips locating it.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void staffQrShowsTheBackendCodeRefreshedEvery8sWhileOpen() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        List<StaffQrParser> codes = new ArrayList<>();
        // Records each QR answer posted on the bus, one per backend fetch, so counting them counts
        // fetches.
        Disposable bus = RxBus.get().toFlowable(StaffQrParser.class).subscribe(codes::add);
        try {
            login("13800138000", "123456");
            open();
            View icon = main.findViewById(R.id.iv_qr);
            icon.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ImageView qr = dialog.findViewById(R.id.iv_qr);
            await(() -> qr.getDrawable() != null);
            assertEquals("王芳", text(dialog.getWindow().getDecorView(), R.id.tv_name));
            // The bitmap shows exactly the code the backend sent.
            assertEquals(codes.get(0).getQrCode(), decode(qr));
            assertTrue(decode(qr).startsWith("STAFF:10001:"));

            // closed and opened again: one timer refreshes it after 8 s (a second one's answer would
            // have come within the pause)
            dialog.findViewById(R.id.tv_close).performClick();
            icon.performClick();
            // Reopening fetches again at once, so the second answer comes without any clock move.
            await(() -> codes.size() == 2);
            clock.advanceTimeBy(8, TimeUnit.SECONDS);
            await(() -> codes.size() == 3);
            // Real time for a duplicate timer's answer to arrive, if one existed; the count must
            // stay at 3.
            Thread.sleep(300);
            await(() -> true);
            assertEquals(3, codes.size());
        } finally {
            // Cleanup runs even on failure: the bus subscription, the dialog timer and the
            // scheduler swap would otherwise carry into other tests.
            bus.dispose();
            RxDisposableManager.getInstance().clear("StaffDialogTimer");
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    @Test
    public void pauseHandsTheAuditCountToTheBadgeServiceWhichKeepsOneNotification() {
        login("13800138000", "123456");
        open();
        await(() -> text(R.id.main_unread_num).equals("2"));
        // Pausing hands the current audit count to the badge service.
        controller.pause();
        Intent start = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(BadgeIntentService.class.getName(), start.getComponent().getClassName());
        assertEquals(2, start.getIntExtra("badgeCount", 0));

        for (int i = 0; i < 2; i++) {
            // The service runs twice with the same intent, yet only one notification is left, so a
            // second run replaces the first.
            Robolectric.buildIntentService(BadgeIntentService.class, start).create().handleIntent().destroy();
        }
        List<Notification> shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("我的审核", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void auditsFallingToZeroClearTheBadgeAndTheServiceGetsZero() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "launcher.BadgeReceiver";
        // Makes the package manager resolve the badge-update action to a made-up launcher
        // receiver, for the broadcast checked below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        login("13800138000", "123456");
        open();
        await(() -> text(R.id.main_unread_num).equals("2"));
        // Marking every task done brings the pending count to zero on the next refresh.
        for (JsonElement task : backend.data().getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("auditTasks")) {
            task.getAsJsonObject().addProperty("state", "done");
        }
        assertTrue(((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh());
        // A count of zero hides the unread badge instead of showing "0".
        await(() -> main.findViewById(R.id.main_unread_num).getVisibility() == View.GONE);

        List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
        // The last broadcast carries a count of 0, which clears the launcher badge.
        assertEquals(0, sent.get(sent.size() - 1).getIntExtra("badge_count", -1));
        controller.pause();
        // Pausing now passes 0 to the badge service.
        assertEquals(0, shadowOf(main.getApplication()).getNextStartedService().getIntExtra("badgeCount", -1));
    }
}
