/*
 * Settings screen that routes taps on five views either to other screens or to a logout step.
 * Logout keeps the stored phone number across clearing all preferences, resets the push alias and
 * tags, and restarts at the login screen in a fresh task.
 */
package cn.synelix.yuedong.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.aboutus.AboutUsActivity;
import cn.synelix.yuedong.oa.helper.JPushCallback;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;
import cn.synelix.yuedong.oa.util.PackageUtil;

import java.util.HashSet;

/**
 * 设置页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolBar(true, getString(R.string.setting));
        findViewById(R.id.logout).setOnClickListener(this);
        TextView about_yuedong = findViewById(R.id.about_yuedong);
        // The label is built from the application name instead of a fixed string.
        about_yuedong.setText("关于"+PackageUtil.getApplicationName());
        about_yuedong.setOnClickListener(this);
        findViewById(R.id.change_password).setOnClickListener(this);
        findViewById(R.id.tv_agrement).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts the given activity on top of this one without finishing the settings screen.
     */
    private void Jump(Class mClass){
        startActivity(new Intent(this, mClass));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_yuedong:
                Jump(AboutUsActivity.class);
                break;
            case R.id.change_password:
                Jump(ChangePswActivity.class);
                break;
            case R.id.tv_agrement:
                Jump(AgreementActivity.class);
                break;
            case R.id.tv_logout:
                // Only opens LogoutActivity; the local sign-out below runs for a different view.
                startActivity(new Intent(this, LogoutActivity.class));
                break;
            case R.id.logout:
                // Read before clearAll so the number can be written back afterwards and survive
                // the logout.
                String mobileNum = SharedPreferencesHelper.getInstance().getStringValue("mobileNum");//手机号
                // 清除别名和tag
                JPushInterface.setAliasAndTags(getApplicationContext(), "", new HashSet<String>(), new JPushCallback());
                SharedPreferencesHelper.getInstance().clearAll();
                // 清除web缓存
                getSharedPreferences("webInfo", MODE_PRIVATE).edit().clear().apply();
                // Restores the number saved above after everything else was cleared.
                SharedPreferencesHelper.getInstance().save("mobileNum", mobileNum).apply(); //重新保存手机号
                Intent intent = new Intent(this, LoginActivity.class);
                // 退出登录时清空任务栈
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;

        }
    }
}
