/*
 * Shows the splash layout, then asks the inherited update presenter to check for a new version;
 * what happens next is up to that presenter.
 */
package cn.synelix.yuedong.oa.splash;

import android.os.Bundle;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.update.UpdateBaseActivity;

/**
 * 启动页：检查更新，之后进入登录页或首页。
 */
public class SplashActivity extends UpdateBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        presenter.checkUpdate("Splash");
    }
}
