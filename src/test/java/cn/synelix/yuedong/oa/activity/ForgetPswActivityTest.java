/*
 * Drives the forgot-password screen on the main looper. Tapping the get-code button and idling
 * once shows the first countdown label and makes the button unclickable. Advancing the looper
 * clock by 30 seconds then runs the countdown out, which restores the original label and
 * clickability.
 */
package cn.synelix.yuedong.oa.activity;

import android.os.Looper;
import android.widget.Button;

import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPswActivityTest extends BackendTest {

    @Test
    public void getCodeCountsThirtySecondsDownThenOffersItAgain() {
        ForgetPswActivity a = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
        assertEquals("忘记密码", a.toolbarTitle.getText().toString());
        Button getCode = a.findViewById(R.id.getcode);

        getCode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30秒后重新获取", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        // idleFor moves the looper clock, so the whole countdown finishes at once instead of in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }
}
