/*
 * Tests a venue's camera list. The list opens with a title, staff id, token and venue id, groups
 * cameras under area header rows, and routes each tapped camera by brand: to the Haikang screen,
 * to the generic stream screen, or to a toast naming an unknown brand. It also covers a token made
 * stale by a later login, which leaves the list empty and sends the empty view's button to login.
 * A venue that does not exist toasts the server's message instead. Logins go through
 * MonitorTest.login against the shared backend.
 */
package cn.synelix.yuedong.oa.monitor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.synelix.yuedong.oa.monitor.activity.HaikangLiveActivity;
import cn.synelix.yuedong.oa.monitor.activity.LoadVideoActivity;
import cn.synelix.yuedong.oa.monitor.activity.MonitorDevicesListActivity;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MonitorDevicesListActivityTest extends MonitorTest {

    /**
     * Closing the loading dialog marks the request as finished. getLatestDialog must not be null
     * here, so the activity has to show a dialog while it loads.
     */
    private static MonitorDevicesListActivity open(String token, String venueId) {
        Intent intent = new Intent().putExtra("title", "游泳馆").putExtra("staffId", "10001")
                .putExtra("token", token).putExtra("venueId", venueId);
        MonitorDevicesListActivity activity = Robolectric.buildActivity(MonitorDevicesListActivity.class, intent).setup().get();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /**
     * Returns the intent started by the click, or null if the click started nothing. The list must
     * already be laid out, and child index equals adapter position only while it is scrolled to
     * the top.
     */
    private static Intent tap(RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void areasThenTheirCamerasAndEachBrandRouted() {
        MonitorDevicesListActivity activity = open(login("13800138000", "wangfang", "123456"), "11");
        // The title is the title extra followed by a fixed suffix.
        assertEquals("游泳馆视频监控", activity.toolbarTitle.getText().toString());
        RecyclerView list = activity.findViewById(R.id.camera_list);
        // A RecyclerView creates no child views until it is measured and laid out. The 480 by 800
        // layout is large enough for all five rows checked below.
        VenueListActivityTest.layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView area = list.getChildAt(i).findViewById(R.id.areaName);
            TextView camera = list.getChildAt(i).findViewById(R.id.cameraName);
            // Area header rows have an areaName view and camera rows do not, so each row is
            // labelled by whichever view it has.
            rows.add(area != null ? "area " + area.getText() : camera.getText().toString());
        }
        assertEquals(List.of("area 泳池", "泳池东", "泳池西", "area 更衣室", "更衣室门口"), rows);

        Intent hik = tap(list, 1);
        assertEquals(HaikangLiveActivity.class.getName(), hik.getComponent().getClassName());
        assertEquals("hik-001", hik.getStringExtra("cameraId"));
        assertEquals("sys-01", hik.getStringExtra("sysCode"));
        Intent dahua = tap(list, 2);
        assertEquals(LoadVideoActivity.class.getName(), dahua.getComponent().getClassName());
        assertEquals("rtsp://127.0.0.1/dh-001", dahua.getStringExtra(LoadVideoActivity.VIDEO_URL));
        // Row 4 is a camera whose brand the list does not route. No activity starts, and a toast
        // names the brand instead.
        assertNull(tap(list, 4));
        assertEquals("未知的摄像头类别:宇视", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStaleLoginLeadsToLoginAndOtherErrorsToast() {
        String stale = login("13800138000", "wangfang", "123456");
        String token = login("13800138000", "wangfang", "123456");
        // The second login makes the first token stale. Saving the stale token back makes the
        // screen send it.
        SharedPreferencesHelper.getInstance().save("token", stale).apply();
        MonitorDevicesListActivity activity = open(stale, "11");
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.camera_list)).getAdapter().getItemCount());
        assertEquals("确定", ((TextView) activity.findViewById(R.id.emptybutton)).getText().toString());
        activity.findViewById(R.id.emptybutton).performClick();
        VenueListActivityTest.assertLoginRoute(activity);

        SharedPreferencesHelper.getInstance().save("token", token).apply();
        // Venue 99 is not in the backend's data, so the request fails and its message shows as a
        // toast.
        open(token, "99");
        assertEquals("场馆不存在", ShadowToast.getTextOfLatestToast());
    }
}
