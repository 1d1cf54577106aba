/*
 * Exposes stored app settings to React Native and lets JavaScript act on the native side.
 * getConstants copies values from SharedPreferencesHelper, plus keys from KeyUtil, into the
 * module's constants. saveNativeValue and getNativeValue write and read that same store at any
 * time, so JS can see values saved after the constants were built. The other methods post a chosen
 * lesson on RxBus and restart the app at the login screen.
 */
package cn.synelix.yuedong.oa.react;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.synelix.yuedong.oa.event.ChooseLessonEvent;
import cn.synelix.yuedong.oa.sdk.App;
import cn.synelix.yuedong.oa.sdk.util.KeyUtil;
import cn.synelix.yuedong.oa.sdk.util.RxBus;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class DataModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext context;

    public DataModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getName() {
        return "DataModule";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // React Native reads these when it exports the module's constants, so each entry is the
        // value stored at that moment; getNativeValue gives the current one.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("CENTER_ID", SharedPreferencesHelper.getInstance().getStringValue("centerId"));
        constants.put("STAFF_ID", SharedPreferencesHelper.getInstance().getStringValue("staffId"));
        constants.put("TOKEN", SharedPreferencesHelper.getInstance().getStringValue("token"));
        constants.put("VENUE_ID", SharedPreferencesHelper.getInstance().getStringValue("venueId"));
        constants.put("BASE_URL", SharedPreferencesHelper.getInstance().getStringValue("server"));

        constants.put("API_KEY", "YOUR_API_KEY");
        constants.put("COM_API_KEY", "YOUR_COM_API_KEY");
        // The two secret keys are computed through KeyUtil for "product", unlike the
        // preference-backed entries around them.
        constants.put("SECRET_KEY", KeyUtil.getSecretKey(App.getInstance().getApplicationContext(), "product"));

        constants.put("COM_SECRET_KEY", KeyUtil.getCommonSecretKey(App.getInstance(), "product"));
        constants.put("INST_ID", SharedPreferencesHelper.getInstance().getStringValue("instId"));
        constants.put("COACH_ID", SharedPreferencesHelper.getInstance().getStringValue("coachId"));
        constants.put("COAPP_ID", SharedPreferencesHelper.getInstance().getStringValue("coAppId"));
        constants.put("COACCOUNT_ID", SharedPreferencesHelper.getInstance().getStringValue("coAccountId"));
        constants.put("ACCESS_TOKEN", SharedPreferencesHelper.getInstance().getStringValue("accessToken"));

        constants.put("OSS_URL", SharedPreferencesHelper.getInstance().getStringValue("ossUrl"));
        constants.put("ADMIN", SharedPreferencesHelper.getInstance().getStringValue("admin"));
        // A number, not a string like the other entries.
        constants.put("IS_DEBUG", 0);
        return constants;
    }

    @ReactMethod
    public void onLessonChooseFromSchedule(String lesson) {
        // The lesson string becomes the event text, and native subscribers on RxBus receive it.
        ChooseLessonEvent event = new ChooseLessonEvent();
        event.setText(lesson);
        RxBus.get().post(event);
    }

    @ReactMethod
    public void reLogin() {
        // With no current activity the call does nothing.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
            Intent intent = new Intent();
            intent.setAction("cn.synelix.yuedong.oa.action");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("native://cn.synelix.yuedong.oa/login"));
            // NEW_TASK together with CLEAR_TASK empties the existing task, so going back from the
            // login screen does not return to earlier screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    @ReactMethod
    public void saveNativeValue(String key, String value) {
        // The key is used as the log tag; the value itself is not logged.
        Log.d(key, "native save");
        SharedPreferencesHelper.getInstance().save(key, value).apply();
    }

    // Synchronous, so that JS receives the value it returns.
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getNativeValue(String key) {
        // Runs on the JS thread and blocks it until this preference read returns.
        return SharedPreferencesHelper.getInstance().getStringValue(key);
    }
}
