/*
 * Sends broadcasts shaped like the push client's to the app's receiver and inspects the
 * notifications it posts. A message carrying a url should open the web screen at the server's
 * page. A message with no url, or a body that is not JSON, should open the main screen with the
 * default text. push returns every notification posted so far, so the lists grow across calls.
 */
package cn.synelix.yuedong.oa.helper;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.activity.MainActivity;
import cn.synelix.yuedong.oa.activity.X5WebViewActivity;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;
import cn.synelix.yuedong.oa.service.PushService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageReceiverTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends what the push client sends for a message, to the holders of the app's push permission. */
    private List<Notification> push(String action, String message) {
        // The category and package limit delivery to this app's receivers.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        if (message != null) {
            intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        }
        // Only receivers that hold the app's push-message permission get the broadcast.
        app.sendBroadcast(intent, app.getPackageName() + ".permission.JPUSH_MESSAGE");
        // Runs the receiver's onReceive, which is queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification n) {
        // The notification's PendingIntent is read back through its shadow to get the intent it
        // would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void messageWithUrlOpensTheWebPageEachItsOwn() {
        // The web address in each notification is built from the stored server.
        SharedPreferencesHelper.getInstance().save("server", backend.url()).apply();
        // This body arrives with its quotes backslash-escaped and must still be read as JSON.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\\\"url\\\":\\\"/review/detail?id=7\\\",\\\"content\\\":\\\"新的审核待处理\\\"}");
        List<Notification> shown = push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"url\":\"/notice?id=8\",\"content\":\"会议通知\"}");

        // Two messages give two notifications, each keeping its own url extra rather than sharing
        // one.
        assertEquals(2, shown.size());
        Notification first = shown.get(0);
        assertEquals("通知", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新的审核待处理", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(X5WebViewActivity.class.getName(), opens(first).getComponent().getClassName());
        // The expected url is the server, then the web prefix, then the message path, exactly as
        // asserted.
        assertEquals(backend.url() + "/aisports-weixin-qy/review/detailid=7", opens(first).getStringExtra("url"));
        assertEquals(backend.url() + "/aisports-weixin-qy/noticeid=8", opens(shown.get(1)).getStringExtra("url"));

        // the push client's own service, found by its action
        Intent bind = new Intent("cn.jiguang.user.service.action").setPackage(app.getPackageName());
        // The push client's binding action must resolve to PushService.
        assertEquals(PushService.class.getName(), app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
    }

    @Test
    public void messageWithoutUrlOrUnreadableOpensMainWithDefaultText() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"title\":\"会议\"}");
        // An opened-notification broadcast posts nothing, so three broadcasts yield only two
        // notifications.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"content\":\"x\"}");
        List<Notification> shown = push(JPushInterface.ACTION_MESSAGE_RECEIVED, "不是JSON");

        assertEquals(2, shown.size());
        for (Notification n : shown) {
            // Without a usable url, each notification shows the same default text and opens
            // MainActivity.
            assertEquals("您有一条新的消息", n.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(MainActivity.class.getName(), opens(n).getComponent().getClassName());
        }
    }
}
