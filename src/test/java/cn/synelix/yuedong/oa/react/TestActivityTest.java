/*
 * Drives the screen end to end with recorded audio fed in. Start streams the audio to the
 * recognition socket and stop ends the task. The screen must then show the per-frame result text,
 * and the start button must be usable again.
 */
package cn.synelix.yuedong.oa.react;

import android.widget.TextView;

import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

public class TestActivityTest extends BackendTest {

    @After
    public void quiet() {
        // Clears the sound the shadow recorder plays back, so no later test records this one's
        // audio.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void startThenStopShowsTheRecognisedText() {
        AudioRecorderModuleTest.speak();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        TextView content = activity.findViewById(R.id.tvContent);

        activity.findViewById(R.id.btnStart).performClick();
        // Stop is pressed only after the first result ("毫秒", milliseconds) has reached the screen;
        // stopping earlier could end the task with no result shown.
        await(() -> content.getText().toString().contains("毫秒"));
        activity.findViewById(R.id.btnStop).performClick();
        await(() -> "识别完成".equals(ShadowToast.getTextOfLatestToast()));

        // (?s) lets .* run over line breaks, so any later results may follow; the first must be a
        // voiced ("有声") frame with its length in whole milliseconds.
        assertTrue(content.getText().toString(), content.getText().toString().matches("(?s)\\d+毫秒，有声.*"));
        assertTrue(activity.findViewById(R.id.btnStart).isEnabled());
    }
}
