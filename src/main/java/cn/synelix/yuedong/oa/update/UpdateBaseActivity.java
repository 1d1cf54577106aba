/*
 * Base activity for screens that check for app updates. onCreate wires an UpdatePresenterImpl to a
 * new UpdateModel and to this activity as the view, and subclasses call the presenter. The view
 * callbacks show the update prompt, start DownloadApkDialog, or open LoginActivity or MainActivity
 * and finish this screen. On the splash screen, declining the update or returning from the
 * installer without RESULT_OK falls back to presenter.checkLogin().
 */
package cn.synelix.yuedong.oa.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import cn.synelix.yuedong.oa.activity.LoginActivity;
import cn.synelix.yuedong.oa.activity.MainActivity;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;
import cn.synelix.yuedong.oa.splash.SplashActivity;

public class UpdateBaseActivity extends BaseActivity implements UpdateContract.View {

    /**
     * 请求安装APK返回码
     */
    static final int INSTALL_APK_REQUEST_CODE = 345;

    /**
     * Null until onCreate has run.
     */
    protected UpdateContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建检查版本升级的Presenter
        presenter = new UpdatePresenterImpl(new UpdateModel(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INSTALL_APK_REQUEST_CODE) {
            // Only a non-OK installer result is handled, and the TAG check limits the fallback to
            // SplashActivity; other screens simply stay where they are.
            if (resultCode != RESULT_OK) {
                if (TextUtils.equals(TAG, SplashActivity.class.getName()))
                    presenter.checkLogin();
            }
        }
    }

    @Override
    public void gotoLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void gotoMainPage(String staffName, String staffPosition) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("staffName", staffName);
        intent.putExtra("staffPosition", staffPosition);
        startActivity(intent);
        finish();
    }


    /**
     * Asks whether to update: yes downloads the new version, no goes on to login or the main page
     * on the launcher screen.
     */
    @Override
    public void showUpdateDialog(final String url, String updateMessage) {
        new AlertDialog.Builder(this).setTitle("发现新版本").setMessage(updateMessage).setCancelable(false)
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the splash screen moves on after a decline; elsewhere the prompt
                        // just closes.
                        if (TextUtils.equals(TAG, SplashActivity.class.getName()))
                            presenter.checkLogin();
                    }
                })
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The prompt closes on click and the download dialog takes over; this path
                        // does not navigate anywhere.
                        new DownloadApkDialog(UpdateBaseActivity.this, url).start();
                    }
                }).show();
    }


    /**
     * Ignores the message here; because the method is public and non-final, subclasses can
     * override it to show the message.
     */
    @Override
    public void isNoNeedUpdateDialog(String msg) {

    }
}
