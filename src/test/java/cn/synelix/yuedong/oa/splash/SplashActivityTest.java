/*
 * Starts SplashActivity as the launcher does and follows each way out of it. No stored session
 * leads to login, and a stored session passes the update check to the main page. A newer server
 * version raises a question: yes downloads the package and opens the installer, a failed download
 * shows an error, and no goes on to login.
 */
package cn.synelix.yuedong.oa.splash;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.activity.LoginActivity;
import cn.synelix.yuedong.oa.activity.MainActivity;
import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.OaService;
import cn.synelix.yuedong.oa.sdk.http.RetrofitUtil;
import cn.synelix.yuedong.oa.sdk.parser.LoginParser;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;
import cn.synelix.yuedong.oa.util.LoginUtil;

import com.blankj.utilcode.util.PathUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The launcher as the system starts it: the activity answering MAIN/LAUNCHER. */
    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry stops being SplashActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so the splash's start-up logic has run by the
        // time it returns.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** With a server stored and version 272 on it, the launcher asks whether to update. */
    private SplashActivity launchWithAnUpdate() {
        SharedPreferencesHelper.getInstance().save("server", backend.url()).apply();
        // The backend serves its data as changed, so this edit sets the versionCode its update
        // reply carries.
        backend.data().getAsJsonObject("update").addProperty("versionCode", 272);
        SplashActivity splash = launch();
        // The update check answers later, so wait for the question instead of looking right after
        // launch.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return splash;
    }

    @Test
    public void withoutASessionTheLauncherGoesToLogin() {
        SplashActivity splash = launch();

        // With no server or token stored, the splash starts LoginActivity and finishes itself at
        // once.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withASessionTheLauncherChecksForAnUpdateThenOpensTheMainPage() {
        SharedPreferencesHelper.getInstance().save("server", backend.url()).apply();
        // A real login against the backend; saveInfo then stores what the splash reads back as a
        // session.
        LoginParser login = RetrofitUtil.getInstance().create(OaService.class)
                .login("wangfang", "123456", "", "d", "1").map(new ApiResponseFunc<LoginParser>()).blockingFirst();
        LoginUtil.saveInfo(login.getOssUrl(), login.getStaff(), "13800138000");

        launch();
        // peek leaves the intent queued for the get below.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The stored staff name "王芳(教练)" arrives split into the name and the bracketed position.
        assertEquals("王芳", main.getStringExtra("staffName"));
        assertEquals("教练", main.getStringExtra("staffPosition"));
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() {
        SplashActivity splash = launchWithAnUpdate();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复了一些问题", ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the click's follow-up dialog is shown.
        shadowOf(Looper.getMainLooper()).idle();

        // The download dialog is the framework AlertDialog, not the support one used for the
        // question.
        android.app.AlertDialog download = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        TextView install = download.findViewById(R.id.btn_update);
        // The install button enabling is awaited as the sign that the download has finished.
        await(install::isEnabled);
        assertEquals("下载完成，可以更新", ((TextView) download.findViewById(R.id.tv_tip)).getText().toString());
        // The whole body must have been written to the app's external cache under yuedong-oa.apk.
        assertEquals(204800, new File(PathUtils.getExternalAppCachePath(), "yuedong-oa.apk").length());

        install.performClick();
        // The installer is started for a result, from the splash itself.
        Intent installer = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The package is handed over through the app's fileProvider authority, not as a plain file
        // path.
        assertEquals("cn.synelix.yuedong.oa.fileProvider", installer.getData().getAuthority());
    }

    @Test
    public void aFailedDownloadSaysSoAndTheDialogCanBeClosed() {
        launchWithAnUpdate();
        // The file is gone from the server by the time the download starts.
        backend.data().getAsJsonObject("update").addProperty("fileName", "gone.apk");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        android.app.AlertDialog download = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        TextView tip = download.findViewById(R.id.tv_tip);
        // The download fails on the missing file, and the tip must end up showing the failure
        // text.
        await(() -> "下载失败，请稍后再试".equals(tip.getText().toString()));
        assertTrue(shadowOf(download).isCancelable());
    }

    @Test
    public void declinedUpdateGoesOnToLogin() {
        launchWithAnUpdate();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the decline's follow-up run before the next activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Only a server was stored, no session, so declining goes on to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
