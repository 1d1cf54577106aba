/*
 * Checks the about screen's title and version text. It also checks that an update check against
 * the backend reports the app as current.
 */
package cn.synelix.yuedong.oa.aboutus;

import android.widget.TextView;

import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class AboutUsActivityTest extends BackendTest {

    @Test
    public void showsNameAndVersionAndSaysWhenNoNewerVersionExists() {
        // Written before the activity is built, so the "server" setting already holds the
        // backend's url when the screen starts.
        SharedPreferencesHelper.getInstance().save("server", backend.url()).apply();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        assertEquals("关于悦动办公", about.toolbarTitle.getText().toString());
        assertEquals("Version: 2.7.1", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.btn_check_update).performClick();
        // The reply arrives on another thread, so the test waits for the toast instead of
        // asserting straight away.
        await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
