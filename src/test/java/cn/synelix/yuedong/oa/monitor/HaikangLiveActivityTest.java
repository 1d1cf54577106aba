/*
 * Drives the HatomPlayer live screen under Robolectric. Each test builds the activity with a
 * cameraId and sysCode extra, then uses await until the asynchronous loading finishes. It then
 * checks the player, the views, the backend's command log or the files saved to storage. The
 * player is read from the activity's private mHatomPlayer field, so renaming that field breaks
 * every test here. The backend and its ordered log of pan-tilt commands come in through
 * MonitorTest.
 */
package cn.synelix.yuedong.oa.monitor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.synelix.yuedong.oa.monitor.activity.HaikangLiveActivity;
import cn.synelix.yuedong.oa.util.ToastUtil;

import com.hikvision.hatomplayer.DefaultHatomPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HaikangLiveActivityTest extends MonitorTest {

    /**
     * Runs the activity through create, start and resume with the same extras the camera list
     * sends. setup returns before the preview address has loaded, so callers must await whatever
     * they check.
     */
    private static HaikangLiveActivity open(String cameraId) {
        Intent intent = new Intent().putExtra("cameraId", cameraId).putExtra("sysCode", "sys-01");
        return Robolectric.buildActivity(HaikangLiveActivity.class, intent).setup().get();
    }

    private static DefaultHatomPlayer player(HaikangLiveActivity activity) {
        return ReflectionHelpers.getField(activity, "mHatomPlayer");
    }

    @Test
    public void previewAddressPlaysAndTheScreenshotIsSaved() {
        HaikangLiveActivity activity = open("hik-001");
        View screenshot = activity.findViewById(R.id.live_screenshot);

        // The screenshot button is disabled while a camera fails to load, as the unknown-camera
        // test shows. Waiting for it to turn on therefore marks the end of loading.
        await(screenshot::isEnabled);
        assertEquals("rtsp://127.0.0.1/hik-001", player(activity).getUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.live_loading).getVisibility());

        screenshot.performClick();
        // Lists the JPEGs under yuedong/monitor in the public external storage root. The count
        // must be exactly one, so any image left there from another run would break this check.
        String[] saved = new File(Environment.getExternalStoragePublicDirectory(""), "yuedong/monitor").list((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertFalse(saved[0].endsWith("_a.jpg"));
    }

    @Test
    public void snapshotShowsItsOwnToastAfterATextToast() {
        HaikangLiveActivity activity = open("hik-001");
        View screenshot = activity.findViewById(R.id.live_screenshot);
        await(screenshot::isEnabled);

        // A plain text toast comes first. The check below then proves the snapshot shows its own
        // custom-view toast rather than reusing the text one, and the text toast shown afterwards
        // must still report its text.
        ToastUtil.showToast("未知的摄像头类别:9");
        screenshot.performClick();
        // The snapshot toast carries a custom view, so its message is read from the toast_message
        // TextView and not with getTextOfLatestToast.
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
        assertEquals("图片已经保存到相册", shown.getText().toString());
        ToastUtil.showToast("获取监控信息失败");
        assertEquals("获取监控信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void arrowPressSendsTheCommandThenStopTrackAndResetGoesToThePreset() {
        HaikangLiveActivity activity = open("hik-001");
        // Waits until the preset index has loaded. Every command logged below ends with that same
        // value, 3.
        await(() -> Integer.valueOf(3).equals(ReflectionHelpers.getField(activity, "mPresetPointIndex")));
        View pad = activity.findViewById(R.id.live_controlView);

        // A tap at 10% of the pad's width, on its vertical middle, falls in the left-arrow region.
        // The down and up it sends produce a move command followed by a stop command, which is why
        // two log entries are expected.
        touch(pad, pad.getWidth() * 0.1f, pad.getHeight() / 2f);
        await(() -> backend.log.size() == 2);
        assertEquals(Arrays.asList("ptz hik-001: LEFT 0 3", "ptz hik-001: STOP_TRACK 1 3"), backend.log);

        // Reset adds a third entry, sent to the same preset index.
        activity.findViewById(R.id.live_reset).performClick();
        await(() -> backend.log.size() == 3);
        assertEquals("ptz hik-001: GOTO_PRESET 0 3", backend.log.get(2));
    }

    @Test
    public void theStreamPlaysAgainWhenTheAppComesBack() {
        Intent intent = new Intent().putExtra("cameraId", "hik-001").putExtra("sysCode", "sys-01");
        ActivityController<HaikangLiveActivity> screen = Robolectric.buildActivity(HaikangLiveActivity.class, intent).setup();
        await(() -> player(screen.get()).isPlaying());

        // Pausing and stopping the activity must stop the player. restart, start and resume on the
        // same instance must then play again without creating a new activity.
        screen.pause().stop();
        await(() -> !player(screen.get()).isPlaying());
        screen.restart().start().resume();
        await(() -> player(screen.get()).isPlaying());
    }

    @Test
    public void unknownCameraShowsTheFailureToast() {
        HaikangLiveActivity activity = open("nope");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取监控信息失败"));
        assertFalse(player(activity).isPlaying());
        assertFalse(activity.findViewById(R.id.live_screenshot).isEnabled());
    }

    @Test
    public void pinchZoomsThePicture() {
        HaikangLiveActivity activity = open("hik-001");
        await(() -> player(activity).isPlaying());
        View video = activity.findViewById(R.id.liveVideoView);
        float y = video.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The first finger goes down at x 100. ACTION_POINTER_DOWN below carries pointer index 1
        // in the action's index bits, so the framework knows which pointer joined.
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        video.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, y));
        // With d = 100 + 20 * i, the fingers sit at 160 - d and 160 + d. They start 200 px apart
        // (60 and 260), and at i = 5 they are 400 px apart (-40 and 360), which is a spreading
        // pinch.
        for (int i = 1; i <= 5; i++) {
            video.dispatchTouchEvent(twoFingers(t + 20 * i, MotionEvent.ACTION_MOVE, 100 + 20 * i, y));
        }
        video.dispatchTouchEvent(twoFingers(t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, y));

        Rect zoom = player(activity).getZoom();
        // The zoom rectangle must be wider than the view and must contain the whole view. This
        // means the picture was enlarged, not merely shifted.
        assertTrue(zoom.width() > video.getWidth() && zoom.contains(new Rect(0, 0, video.getWidth(), video.getHeight())));
    }

    /** Fingers at 160 - d and 160 + d. */
    private static MotionEvent twoFingers(long time, int action, float d, float y) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            at[i].x = i == 0 ? 160 - d : 160 + d;
            at[i].y = y;
        }
        // The down time is set 200 ms before the event time. The remaining arguments are: 2
        // pointers, no meta or button state, x and y precision of 1, and no device id, edge flags,
        // source or flags.
        return MotionEvent.obtain(time - 200, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void fullScreenAndBackAndTheTipShowsOnce() {
        HaikangLiveActivity activity = open("hik-001");
        // liveScaleTips is only set once its ViewStub has been inflated. Reading it after setup
        // therefore shows the tip appeared on this first open, and clicking the tip hides it.
        View tip = ReflectionHelpers.getField(activity, "liveScaleTips");
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());

        activity.findViewById(R.id.live_fullscreen).performClick();
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_control_view_inside).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The first back press only leaves full screen, restoring the toolbar and portrait
        // orientation. The second back press finishes the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // On a second open the field is null and the layout is still an uninflated ViewStub.
        // Whatever records that the tip was shown must therefore outlive the first activity
        // instance.
        HaikangLiveActivity again = open("hik-001");
        assertNull(ReflectionHelpers.getField(again, "liveScaleTips"));
        assertTrue(again.findViewById(R.id.live_scale_tips_layout) instanceof ViewStub);
    }
}
