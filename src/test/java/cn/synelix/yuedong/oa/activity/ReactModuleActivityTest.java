package cn.synelix.yuedong.oa.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.react.AudioRecorderModule;
import cn.synelix.yuedong.oa.react.DataModule;

import com.facebook.react.ReactRootView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ReactModuleActivityTest extends BackendTest {

    /** Opens the page a react:// intent asks for and returns the view its delegate started. */
    public static ReactRootView open(Intent intent) {
        // setup runs create, start and resume, so the delegate has already attached its root view
        // when the activity is returned.
        ReactModuleActivity activity = Robolectric.buildActivity(ReactModuleActivity.class, intent).setup().get();
        // The ReactRootView is expected to be the first child of the content frame.
        return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void reactIntentOpensItsComponentWithInfoAndQuery() throws Exception {
        Intent fromMain = new Intent("cn.synelix.yuedong.oa", Uri.parse("react://MessageCenter?id=7&t=a"));
        Bundle extra = new Bundle();
        extra.putString("info", "{\"id\":\"1\",\"staffId\":\"10001\"}");
        fromMain.putExtra("extra", extra);
        Intent fromWeb = new Intent("cn.synelix.yuedong.oa.action", Uri.parse("react://ClassScheduler"));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Resolution goes through the manifest's intent filters, so both actions must be declared
        // for the react scheme.
        assertEquals(ReactModuleActivity.class.getName(), pm.resolveActivity(fromMain, 0).activityInfo.name);
        assertEquals(ReactModuleActivity.class.getName(), pm.resolveActivity(fromWeb, 0).activityInfo.name);

        ReactRootView root = open(fromMain);

        assertEquals("MessageCenter", root.getJSModuleName());
        JSONObject info = new JSONObject(root.getAppProperties().getString("info"));
        // The query's id of 7 wins over the id of 1 in the extra's info. staffId, which appears
        // only in the extra, is carried over.
        assertEquals("7", info.getString("id"));
        assertEquals("a", info.getString("t"));
        assertEquals("10001", info.getString("staffId"));
        // Both native modules must be registered on the context the root view is attached to.
        assertNotNull(root.getReactContext().getNativeModule(DataModule.class));
        assertNotNull(root.getReactContext().getNativeModule(AudioRecorderModule.class));

        // Without the "extra" bundle the query alone makes the info.
        root = open(new Intent("cn.synelix.yuedong.oa", Uri.parse("react://MyClassHour?day=2")));
        assertEquals("MyClassHour", root.getJSModuleName());
        // Exact string equality shows that with no extra the info holds only the query keys, each
        // with a string value.
        assertEquals("{\"day\":\"2\"}", root.getAppProperties().getString("info"));
    }
}
