/*
 * Tests the venue grid reached through the monitor venueList deep link. The intent must resolve to
 * VenueListActivity, the grid shows the signed-in staff member's venues three per row, and a tap
 * opens the camera list with title, staff id, token and venue id. A staff member with no venues
 * gets an empty view whose button closes the screen. A superseded token gets a security notice
 * whose button leads to login. assertLoginRoute and layout are shared with
 * MonitorDevicesListActivityTest.
 */
package cn.synelix.yuedong.oa.monitor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synelix.yuedong.oa.monitor.activity.MonitorDevicesListActivity;
import cn.synelix.yuedong.oa.monitor.activity.VenueListActivity;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VenueListActivityTest extends MonitorTest {
    /**
     * The manifest's filter is matched by the action, the URI and the default category together.
     * Implicit resolution only finds activities that declare CATEGORY_DEFAULT.
     */
    private static final Intent VENUE_LIST = new Intent("cn.synelix.yuedong.oa.action",
            Uri.parse("monitor://cn.synelix.yuedong.oa/venueList")).addCategory(Intent.CATEGORY_DEFAULT);

    private static VenueListActivity open() {
        VenueListActivity activity = Robolectric.buildActivity(VenueListActivity.class, VENUE_LIST).setup().get();
        // The closed loading dialog marks the venue request as finished.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    @Test
    public void venueGridAndATapOpensTheCameraList() {
        String token = login("13800138000", "wangfang", "123456");
        // Confirms the deep link resolves through the package manager, not just through the class
        // name passed to buildActivity.
        assertEquals(VenueListActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(VENUE_LIST, 0).activityInfo.name);
        RecyclerView grid = open().findViewById(R.id.venue_list);
        layout(grid);

        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // This account's data holds two venues, and the first one belongs to venue id 11.
        assertEquals(2, grid.getAdapter().getItemCount());
        View first = grid.getChildAt(0);
        assertEquals("游泳馆", ((TextView) first.findViewById(R.id.venueName)).getText().toString());
        first.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MonitorDevicesListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("游泳馆", started.getStringExtra("title"));
        assertEquals("10001", started.getStringExtra("staffId"));
        assertEquals(token, started.getStringExtra("token"));
        assertEquals("11", started.getStringExtra("venueId"));
    }

    @Test
    public void noVenuesShowTheEmptyViewWhoseButtonCloses() {
        // This second account's data has no venues.
        login("13900139000", "zhaolei", "654321");
        VenueListActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.venue_list).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptytext).getVisibility());
        activity.findViewById(R.id.emptybutton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStaleLoginTurnsTheButtonIntoTheWayToLogin() {
        String stale = login("13800138000", "wangfang", "123456");
        // The second login makes the first token stale, and the stale token is then put back into
        // the store.
        login("13800138000", "wangfang", "123456");
        SharedPreferencesHelper.getInstance().save("token", stale).apply();
        VenueListActivity activity = open();

        assertTrue(((TextView) activity.findViewById(R.id.emptytext)).getText().toString().startsWith("你的帐号在其他设备上登录"));
        // The shadow records which resource id the drawable was created from. This identifies the
        // security icon without comparing bitmaps.
        assertEquals(R.drawable.sdk_icon_security,
                shadowOf(((ImageView) activity.findViewById(R.id.emptyimage)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.emptybutton).performClick();
        assertLoginRoute(activity);
    }

    /**
     * Checks that the most recently started intent carries the native login URI and resolves to
     * LoginActivity. The current screen must also stay open instead of finishing.
     */
    static void assertLoginRoute(Activity activity) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("native://cn.synelix.yuedong.oa/login", started.getDataString());
        assertEquals("cn.synelix.yuedong.oa.activity.LoginActivity",
                activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertFalse(activity.isFinishing());
    }

    /**
     * EXACTLY specs fix the size at 480 by 800 whatever the content. This lets a RecyclerView bind
     * its visible children without being attached to a window.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
