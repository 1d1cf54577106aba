/*
 * Shows the about screen: the application name and version come from PackageUtil, and a button
 * asks the presenter inherited from UpdateBaseActivity to check for a new version. When the
 * version is already current, the result is shown as a toast.
 */
package cn.synelix.yuedong.oa.aboutus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.update.UpdateBaseActivity;
import cn.synelix.yuedong.oa.util.PackageUtil;
import cn.synelix.yuedong.oa.util.ToastUtil;

/**
 * 关于：应用名称、版本和检查更新。
 */
public class AboutUsActivity extends UpdateBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initToolBar(true, "关于" + PackageUtil.getApplicationName());
        ((TextView) findViewById(R.id.tv_app_name)).setText(PackageUtil.getApplicationName());
        ((TextView) findViewById(R.id.tv_version)).setText("Version: " + PackageUtil.getVersionName());
        findViewById(R.id.btn_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes "About" to the inherited presenter. The result of the check comes back
                // through UpdateBaseActivity callbacks such as the one below.
                presenter.checkUpdate("About");
            }
        });
    }

    /**
     * When no update is needed, the message is only toasted here and no dialog is shown.
     */
    @Override
    public void isNoNeedUpdateDialog(String msg) {
        ToastUtil.showToast(msg);
    }
}
