/*
 * Delegate for a React Native activity that takes the component name from the activity at create
 * time, not the one given to its constructor.
 */
package cn.synelix.yuedong.oa.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;

import javax.annotation.Nullable;

/**
 * ReactActivity builds its delegate in its constructor, before the activity has its intent, so the
 * component name given then is empty. On create the intent is there: the delegate asks the
 * activity again.
 */
public class SynelixReactActivityDelegate extends ReactActivityDelegate {
    private final Activity activity;

    public SynelixReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
        this.activity = activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Replaces the inherited onCreate body and does not call it. The activity must be a
        // SynelixReactComponentActivity, or the cast throws ClassCastException.
        loadApp(((SynelixReactComponentActivity) activity).getMainComponentName());
    }
}
