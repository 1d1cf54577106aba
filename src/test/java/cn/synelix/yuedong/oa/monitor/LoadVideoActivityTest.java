/*
 * Checks the generic stream screen. It hands the VIDEO_URL extra to its VideoView, plays once
 * queued main-looper work runs, follows pause and resume, and lets go of its media player on
 * destroy.
 */
package cn.synelix.yuedong.oa.monitor;

import android.content.Intent;
import android.os.Looper;

import cn.synelix.yuedong.oa.monitor.activity.LoadVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoadVideoActivityTest extends MonitorTest {

    @Test
    public void playsTheAddressAndReleasesOnDestroy() {
        // the stream as the platform's media player would find it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtsp://127.0.0.1/dh-001"), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Intent intent = new Intent().putExtra(LoadVideoActivity.VIDEO_URL, "rtsp://127.0.0.1/dh-001");
        ActivityController<LoadVideoActivity> controller = Robolectric.buildActivity(LoadVideoActivity.class, intent).setup();
        VideoView video = controller.get().findViewById(R.id.live_video);
        // Reading mUrl by reflection shows the address reached the view before playback had
        // started.
        assertEquals("rtsp://127.0.0.1/dh-001", ReflectionHelpers.getField(video, "mUrl"));
        // The state only reaches STATE_PLAYING after the pending main-looper work runs, so the
        // looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoView.STATE_PLAYING, video.getCurrentPlayState());
        controller.pause();
        assertEquals(VideoView.STATE_PAUSED, video.getCurrentPlayState());
        controller.resume();
        assertEquals(VideoView.STATE_PLAYING, video.getCurrentPlayState());

        // Destroy must return the view to STATE_IDLE and null out its mMediaPlayer field. That
        // null field is how the release is observed here.
        controller.pause().stop().destroy();
        assertEquals(VideoView.STATE_IDLE, video.getCurrentPlayState());
        assertNull(ReflectionHelpers.getField(video, "mMediaPlayer"));
    }
}
