/*
 * Checks that SharedPreferencesHelper writes into the "userInfo" preferences file. Saves are held
 * until an apply writes them all, a missing string reads as "", and clearAll leaves the file
 * empty.
 */
package cn.synelix.yuedong.oa.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesHelperTest {

    @Test
    public void aSaveWithoutApplyIsWrittenByTheNextApply() {
        SharedPreferencesHelper store = SharedPreferencesHelper.getInstance();
        // No apply here, yet this value must still reach the file with the chained apply below, so
        // pending saves are kept, not dropped.
        store.save("token", "");
        store.save("server", "http://127.0.0.1:1").save("logout", true).apply();

        // Read from the file itself rather than through the helper, to prove the values were
        // written.
        SharedPreferences file = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        assertEquals("http://127.0.0.1:1", file.getString("server", null));
        assertEquals("", file.getString("token", null));
        assertTrue(store.getBooleanValue("logout"));
        assertEquals("", store.getStringValue("missing"));
    }

    @Test
    public void clearAllKeepsNothing() {
        SharedPreferencesHelper store = SharedPreferencesHelper.getInstance();
        store.save("token", "t").save("mobileNum", "13800138000").apply();
        // clearAll needs no apply of its own: the file is empty straight after it.
        store.clearAll();

        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
