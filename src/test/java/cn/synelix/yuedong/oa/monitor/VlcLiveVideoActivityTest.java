/*
 * Tests the older LibVLC live screen. Its intent comes from the camera list's onOldCameraClick, so
 * the extras are the ones the list signs. While a surface exists, the LibVLC singleton plays the
 * gateway stream and holds the activity as its player field. The tests cover playback, the surface
 * hand-off, a pan command, a PNG snapshot, and a changed opkey that leaves nothing playing.
 */
package cn.synelix.yuedong.oa.monitor;

import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.synelix.yuedong.oa.monitor.activity.MonitorDevicesListActivity;
import cn.synelix.yuedong.oa.monitor.activity.VlcLiveVideoActivity;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.LibVLC;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VlcLiveVideoActivityTest extends MonitorTest {

    /** The extras as the camera list signs them for the old camera of the stand-in's data. */
    private static Intent oldCameraIntent() {
        // The stored server is pointed at the backend before the list is built, so the intent the
        // list produces refers to that backend.
        SharedPreferencesHelper.getInstance().save("server", backend.url()).apply();
        // The list is built without extras because only its onOldCameraClick is used.
        MonitorDevicesListActivity list = Robolectric.buildActivity(MonitorDevicesListActivity.class).setup().get();
        list.onOldCameraClick("app-old", "gateway", "dev-9", "old-key");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VlcLiveVideoActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void playsTheGatewayAddressTurnsAndSnapshots() {
        VlcLiveVideoActivity activity = Robolectric.buildActivity(VlcLiveVideoActivity.class, oldCameraIntent()).setup().get();
        LibVLC vlc = LibVLC.getInstance();
        await(vlc::isPlaying);
        assertEquals("rtsp://127.0.0.1/old-dev-9", vlc.getMrl());

        SurfaceHolder holder = ((SurfaceView) activity.findViewById(R.id.video)).getHolder();
        // surfaceCreated is called directly to stand for the surface appearing. The looper is then
        // idled so the queued work that hides the loading view runs.
        activity.surfaceCreated(holder);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        // LibVLC lets go of a surface that goes away and takes the next one.
        activity.surfaceDestroyed(holder);
        assertNull(ReflectionHelpers.getField(vlc, "player"));
        activity.surfaceCreated(holder);
        assertSame(activity, ReflectionHelpers.getField(vlc, "player"));

        View pad = activity.findViewById(R.id.controlView);
        // A tap at 10% of the pad's width hits its left region. The backend logs the resulting
        // command under the device id.
        touch(pad, pad.getWidth() * 0.1f, pad.getHeight() / 2f);
        await(() -> backend.log.contains("ptz dev-9: 3"));

        activity.findViewById(R.id.screenshot).performClick();
        // Exactly one PNG must be in the shared folder, and it must not be empty.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(""), "yuedong/monitor").listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void aBadOpkeyPlaysNothing() {
        // Replaces the opkey the list produced with a different value.
        Intent intent = oldCameraIntent().putExtra("opkey", "0123456789abcdef0123456789abcdef");
        VlcLiveVideoActivity activity = Robolectric.buildActivity(VlcLiveVideoActivity.class, intent).setup().get();
        // Once loading ends, nothing plays, the loading view stays visible and the snapshot button
        // stays off.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(LibVLC.getInstance().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertFalse(activity.findViewById(R.id.screenshot).isEnabled());
    }
}
