/*
 * Tests the React Native module that gives JavaScript the stored session values on a MyClassHour
 * page. Its constants come from shared preferences and the backend's data, and saved values
 * round-trip through the same store. A lesson chosen in JavaScript is posted on RxBus as a
 * ChooseLessonEvent, and reLogin finishes the page and starts login.
 */
package cn.synelix.yuedong.oa.react;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.activity.ReactModuleActivityTest;
import cn.synelix.yuedong.oa.event.ChooseLessonEvent;
import cn.synelix.yuedong.oa.sdk.util.RxBus;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactMethod;

import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DataModuleTest extends BackendTest {

    private static ReactRootView page() {
        return ReactModuleActivityTest.open(new Intent("cn.synelix.yuedong.oa", Uri.parse("react://MyClassHour")));
    }

    @Test
    public void constantsAndValuesComeFromTheStore() throws Exception {
        // The values are stored before the page opens, and getConstants must report them under its
        // own key names.
        SharedPreferencesHelper.getInstance().save("centerId", "1").save("staffId", "10001")
                .save("token", "tk-1").save("server", backend.url()).apply();
        DataModule module = page().getReactContext().getNativeModule(DataModule.class);

        Map<String, Object> constants = module.getConstants();

        assertEquals("1", constants.get("CENTER_ID"));
        assertEquals("10001", constants.get("STAFF_ID"));
        assertEquals("tk-1", constants.get("TOKEN"));
        assertEquals(backend.url(), constants.get("BASE_URL"));
        // SECRET_KEY must equal the secretKey field of the backend's data.
        assertEquals(backend.data().get("secretKey").getAsString(), constants.get("SECRET_KEY"));
        // IS_DEBUG is the Integer 0, so a Boolean value would fail this equality check.
        assertEquals(0, constants.get("IS_DEBUG"));
        module.saveNativeValue("lastLesson", "L-88");
        assertEquals("L-88", module.getNativeValue("lastLesson"));
        // JS receives a returned value only from a synchronous method.
        assertTrue(DataModule.class.getMethod("getNativeValue", String.class)
                .getAnnotation(ReactMethod.class).isBlockingSynchronousMethod());
        // The value lands in shared preferences under the same key, where native code can read it.
        assertEquals("L-88", SharedPreferencesHelper.getInstance().getStringValue("lastLesson"));
    }

    @Test
    public void chosenLessonReachesItsSubscriber() {
        DataModule module = page().getReactContext().getNativeModule(DataModule.class);
        List<String> lessons = new ArrayList<>();
        // The subscription is disposed in finally so it cannot collect events from other tests.
        // Because lessons is checked only after disposal, the event must arrive during the call
        // itself.
        Disposable subscription = RxBus.get().toFlowable(ChooseLessonEvent.class).subscribe(e -> lessons.add(e.getText()));
        try {
            module.onLessonChooseFromSchedule("{\"lessonId\":\"501\"}");
        } finally {
            subscription.dispose();
        }
        assertEquals(List.of("{\"lessonId\":\"501\"}"), lessons);
    }

    @Test
    public void reLoginClosesThePageAndOpensLogin() {
        ReactRootView root = page();
        // The root view's context is the activity that hosts the page.
        Activity page = (Activity) root.getContext();

        root.getReactContext().getNativeModule(DataModule.class).reLogin();

        // The page must finish and the next started intent must resolve to LoginActivity.
        assertTrue(page.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.synelix.yuedong.oa.activity.LoginActivity",
                page.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }
}
