package cn.synelix.yuedong.oa.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.event.ChooseLessonEvent;
import cn.synelix.yuedong.oa.helper.JsObject;
import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.OaService;
import cn.synelix.yuedong.oa.sdk.http.RetrofitUtil;
import cn.synelix.yuedong.oa.sdk.parser.LoginParser;
import cn.synelix.yuedong.oa.sdk.util.RxBus;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;
import cn.synelix.yuedong.oa.util.LoginUtil;
import cn.synelix.yuedong.oa.view.X5WebView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class X5WebViewActivityTest extends BackendTest {
    /**
     * The web base is the backend address plus the path prefix that page URLs here and in the push
     * tests share.
     */
    private static final String H5 = backend.url() + "/aisports-weixin-qy";

    private static X5WebViewActivity open(String url) {
        Intent intent = new Intent("cn.synelix.yuedong.oa.action", Uri.parse("h5://cn.synelix.yuedong.oa"));
        intent.putExtra("url", url);
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the intent checks that the manifest routes the h5 scheme under this action to
        // the web screen.
        assertEquals(X5WebViewActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
    }

    private static WebView view(Activity a) {
        // X5WebView hands back a platform WebView from getView, and that view is what the shadow
        // is taken from.
        return (WebView) ((X5WebView) a.findViewById(R.id.webview)).getView();
    }

    private static ShadowWebView page(Activity a) {
        return shadowOf(view(a));
    }

    private static void idle() {
        // Runs every task already posted to the main looper; many screen reactions are posted
        // rather than run at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the screen's last permission request as the system does once the user allows it. */
    private static void allow(Activity a) {
        // Takes the screen's last permission request, grants its permissions on the shadow
        // application, and reports the result back. A new int array is all zeros, and zero is
        // PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(request.requestedPermissions);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
    }

    /** Clicks the row of the shown action sheet that has this text. */
    private static void choose(String text) {
        // Searches the latest dialog's whole view tree for the text and clicks the first match,
        // which throws if there is none. idle then runs whatever the click posted.
        ArrayList<View> rows = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows, text, View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        idle();
    }

    @Test
    public void pageLoadsWithSessionParamsShowsTitleReloadsAndGoesBack() {
        SharedPreferencesHelper.getInstance().save("staffId", "10001").save("centerId", "1").save("token", "tk-1").apply();
        X5WebViewActivity a = open(H5 + "/review/reviewInfo");
        ShadowWebView page = page(a);
        WebView view = view(a);
        // The session values from the store are appended as query parameters in the order staffId,
        // token, centerId.
        assertEquals(H5 + "/review/reviewInfo?staffId=10001&token=tk-1&centerId=1", page.getLastLoadedUrl());
        // The QR icon stays invisible on pages other than the visitor follow-up page.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_qr).getVisibility());

        page.getWebChromeClient().onReceivedTitle(view, "我的审核");
        assertEquals("我的审核", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        // A new page start triggers the pull-to-refresh: autoRefresh returning true shows that
        // refresh is enabled here. The started URL becomes the last one loaded, with no session
        // parameters added.
        page.getWebViewClient().onPageStarted(view, H5 + "/review/detail?id=3", null);
        assertTrue(((SmartRefreshLayout) a.findViewById(R.id.webview_refresh_layout)).autoRefresh());
        assertEquals(H5 + "/review/detail?id=3", page.getLastLoadedUrl());

        // Returning true means the screen handles the tel link itself and starts an ACTION_VIEW
        // intent with it.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // Another site opens in the browser, away from the page's native interfaces.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/x"));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/x", browser.getDataString());
        // Mixed content is never allowed.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        // The page's alert is shown and answered by the web view itself.
        assertFalse(((X5WebView) a.findViewById(R.id.webview)).getWebChromeClient()
                .onJsAlert(a.findViewById(R.id.webview), H5, "已保存", null));

        page.setCanGoBack(true);
        // With history present, back goes back one page, is reported as handled, and leaves the
        // activity running.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(a.isFinishing());

        // The parameters go before the page's own route.
        assertEquals(H5 + "/plan/index.html?staffId=10001&centerId=1&token=tk-1#/list",
                page(open(H5 + "/plan/index.html#/list")).getLastLoadedUrl());
    }

    @Test
    public void reportPagesHaveNoPullToRefreshUnlessThePageSwitchesItOn() {
        // For report pages, pull-to-refresh starts disabled, so autoRefresh refuses.
        X5WebViewActivity a = open(H5 + "/frReport/index");
        SmartRefreshLayout refresh = a.findViewById(R.id.webview_refresh_layout);
        assertFalse(refresh.autoRefresh());

        ((JsObject) page(a).getJavascriptInterface("__androidClient__")).setRefreshEnable(true);
        // Enabling refresh from the page takes effect only after the posted work runs.
        idle();
        assertTrue(refresh.autoRefresh());
        page(a).getWebViewClient().onPageFinished(view(a), H5 + "/frReport/index");
        // idleFor lets the main-looper work that is delayed after the page finishes run through
        // one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A link inside the report section returns false, so the web view loads it itself, and
        // pull-to-refresh is off again.
        assertFalse(page(a).getWebViewClient().shouldOverrideUrlLoading(view(a), H5 + "/frReport/sales"));
        assertFalse(refresh.autoRefresh());
    }

    @Test
    public void visitorFollowUpPageShowsTheRegistrationQrCode() throws Exception {
        // A real login stores the staff data that the QR text is built from.
        OaService api = RetrofitUtil.getInstance().create(OaService.class);
        SharedPreferencesHelper.getInstance().save("server", backend.url()).apply();
        LoginParser login = api.login("wangfang", "123456", "", "device-1", "1").map(new ApiResponseFunc<LoginParser>()).blockingFirst();
        LoginUtil.saveInfo(login.getOssUrl(), login.getStaff(), "13800138000");
        X5WebViewActivity a = open(H5 + "/visitorFollow/consultant/saveFollowUp");
        View icon = a.findViewById(R.id.iv_qr);

        // The icon becomes visible only after an asynchronous step, so the test polls instead of
        // asserting at once.
        await(() -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登记码", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        // The decoded code carries the visitor registration address with the logged-in staffId.
        String text = MainActivityTest.decode(dialog.findViewById(R.id.iv_qr));
        assertEquals(backend.url() + "/visitor/consultant?staffId=10001", text);
        dialog.findViewById(R.id.tv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tokenErrorSignsOutAndOpensLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Every store the token error should clear is seeded first: the userInfo keys, a webInfo
        // entry, the menu file and the push alias and tags. Each clearing is then observable.
        SharedPreferencesHelper.getInstance().save("token", "tk-1").save("mobileNum", "13800138000").apply();
        app.getSharedPreferences("webInfo", Context.MODE_PRIVATE).edit().putString("draft", "x").apply();
        File menus = new File(app.getFilesDir(), "menuInfo.json");
        Files.write(menus.toPath(), "[]".getBytes());
        JPushInterface.setAliasAndTags(app, "10001", Set.of("prd"), null);
        X5WebViewActivity a = open(H5 + "/review/reviewInfo");

        ((JsObject) page(a).getJavascriptInterface("error")).tokenError();
        // The interface's work is posted to the main thread, so it has to run before the asserts.
        idle();

        // Unlike logout from settings, a token error leaves userInfo completely empty, without
        // keeping the mobile number.
        assertTrue(app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("webInfo", Context.MODE_PRIVATE).getAll().isEmpty());
        assertFalse(menus.exists());
        assertEquals("", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
        assertEquals(Set.of(), ReflectionHelpers.getStaticField(JPushInterface.class, "tags"));
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Only these two flags are required, so the intent may carry other flags as well.
        assertEquals(flags, login.getFlags() & flags);
    }

    @Test
    public void classScheduleOpensAndTheChosenLessonGoesBackToThePage() {
        X5WebViewActivity a = open(H5 + "/plan/index.html#/lesson");
        ShadowWebView page = page(a);

        ((JsObject) page.getJavascriptInterface("__androidClient__")).gotoClassSchedule("{\"date\":\"2024-05-01\"}");
        idle();
        // The schedule is started only after the requested permission is granted, which is why the
        // start is read after allow.
        allow(a);

        Intent schedule = shadowOf(a).getNextStartedActivity();
        assertEquals("react://ClassScheduler", schedule.getDataString());
        assertEquals(ReactModuleActivity.class.getName(), a.getPackageManager().resolveActivity(schedule, 0).activityInfo.name);
        // The page's JSON argument reaches the react screen unchanged, as the info string in the
        // "extra" bundle.
        assertEquals("{\"date\":\"2024-05-01\"}", schedule.getBundleExtra("extra").getString("info"));
        ChooseLessonEvent chosen = new ChooseLessonEvent();
        chosen.setText("Tom's \\ lesson");
        // The text is escaped before it goes into the single-quoted JavaScript call: a single
        // quote becomes backslash-quote and a backslash is doubled.
        String call = "javascript:onLessonChoose('Tom\\'s \\\\ lesson')";
        // The screen subscribes on an io thread: post until it has heard one.
        await(() -> {
            // The event is posted only while the call has not yet been seen, so an event sent
            // before the io-thread subscription exists is simply sent again.
            if (!call.equals(page.getLastLoadedUrl())) {
                RxBus.get().post(chosen);
            }
            return call.equals(page.getLastLoadedUrl());
        });
    }

    @Test
    public void cacheInterfaceKeepsValuesInWebInfo() {
        // The "cache" interface reads and writes the webInfo preferences file.
        JsObject cache = (JsObject) page(open(H5 + "/review/reviewInfo")).getJavascriptInterface("cache");

        cache.saveData("draft", "{\"a\":1}");
        assertEquals("{\"a\":1}", cache.queryData("draft"));
        assertEquals("{\"a\":1}", RuntimeEnvironment.getApplication()
                .getSharedPreferences("webInfo", Context.MODE_PRIVATE).getString("draft", null));
        cache.deleteData("draft");
        // A deleted or missing key reads back as an empty string, not null.
        assertEquals("", cache.queryData("draft"));
    }

    @Test
    public void fileChooserGetsTheCameraPhotoThePickedImageOrNull() {
        X5WebViewActivity a = open(H5 + "/review/reviewInfo");
        WebView view = view(a);
        List<Uri[]> results = new ArrayList<>();

        // Each file-chooser request receives exactly one callback value in results, so list
        // positions line up with the requests in order.
        page(a).getWebChromeClient().onShowFileChooser(view, results::add, null);
        choose("拍照");
        allow(a);
        // The started intent is a chooser that wraps the capture intent under EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent capture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo's output URI comes from the app's file provider authority.
        assertEquals("cn.synelix.yuedong.oa.fileProvider", photo.getAuthority());
        // The camera returns no data, so the callback receives the output URI that was given in
        // advance.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, results.get(0));

        page(a).getWebChromeClient().onShowFileChooser(view, results::add, null);
        choose("从相册选择");
        // The gallery path asks only for the storage read permission.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        allow(a);
        chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // For the gallery, the URI comes from the result intent's data.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, results.get(1));

        page(a).getWebChromeClient().onShowFileChooser(view, results::add, null);
        // Cancelling the sheet still answers the callback, with null, so the page never waits on
        // an unanswered chooser.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(3, results.size());
        assertNull(results.get(2));

        // The older single-file chooser is answered with null on cancel as well.
        List<Uri> single = new ArrayList<>();
        ((X5WebView) a.findViewById(R.id.webview)).getWebChromeClient().openFileChooser(single::add, "image/*", "");
        choose("取消");
        assertEquals(1, single.size());
        assertNull(single.get(0));
    }
}
