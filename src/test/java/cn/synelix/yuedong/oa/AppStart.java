/*
 * Walks the app's screens the way a launch would. Starting from the launch intent, it builds each
 * activity and lets two seconds of work run. It then prints the visible text tree of the window
 * and of any dialog in front, and follows the next activity the app started. It stops when nothing
 * was started, when no activity answers the intent, or after ten screens.
 */
package cn.synelix.yuedong.oa;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app in its host, Robolectric, against the stand-in backend. It
 * launches the activity that answers MAIN/LAUNCHER, then each activity the app starts, and prints
 * every screen shown: the activity, its visible texts and those of a dialog in front.
 * Run: mvn -B -ntp -q test -Dtest=AppStart
 */
public class AppStart extends BackendTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Stand-in backend at " + backend.url());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cap of ten stops a screen that keeps starting activities from looping forever.
        for (int shown = 0; intent != null && shown < 10; shown++) {
            ComponentName component = intent.resolveActivity(app.getPackageManager());
            if (component == null) {
                System.out.println("(no screen answers " + intent + ")");
                break;
            }
            Activity activity = Robolectric.buildActivity(
                    Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup().get();
            long until = System.currentTimeMillis() + 2000;
            // A fixed two seconds. During that time await keeps running the main looper, so
            // replies from other threads are handled.
            await(() -> System.currentTimeMillis() > until);
            System.out.println("== " + component.getShortClassName());
            print(activity.getWindow().getDecorView(), "   ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   [dialog]");
                print(dialog.getWindow().getDecorView(), "      ");
            }
            // Null when the screen started nothing, which ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void print(View view, String indent) {
        // An invisible view hides its whole subtree, so nothing beneath it prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(indent + text.getText());
            } else if (text.getHint() != null) {
                // An empty field prints its hint in brackets, so a blank input with hint "Name"
                // prints "[Name]".
                System.out.println(indent + "[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Every child keeps the same indent, so the output is flat rather than nested.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
