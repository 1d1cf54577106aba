/*
 * Checks when BaseActivity's permission listener is called. A result with a denial, for the code
 * given to requestPermission, reaches onAllHasCheckedNotAskAgain. A result for a code never
 * requested reaches neither method. An all-granted result for the requested code reaches
 * onPermissionAllGranted.
 */
package cn.synelix.yuedong.oa.sdk.activity;

import android.Manifest;
import android.content.pm.PackageManager;

import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.sdk.util.PermissionRequestListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class BaseActivityTest extends BackendTest {

    @Test
    public void onlyAllGrantedCallsTheListener() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        activity.requestPermission("", permissions, 7, new PermissionRequestListener() {
            @Override
            public void onPermissionAllGranted(int requestCode) {
                calls.add("granted " + requestCode);
            }

            @Override
            public void onAllHasCheckedNotAskAgain(int requestCode) {
                calls.add("never " + requestCode);
            }
        });
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;

        activity.onRequestPermissionsResult(7, permissions, new int[]{granted, denied});
        // Code 8 was never requested, so this all-granted result must call neither method.
        activity.onRequestPermissionsResult(8, permissions, new int[]{granted, granted});
        activity.onRequestPermissionsResult(7, permissions, new int[]{granted, granted});

        // Order and codes both count: the denial is reported before the grant, and each callback
        // gets back the request code 7.
        assertEquals(List.of("never 7", "granted 7"), calls);
    }
}
