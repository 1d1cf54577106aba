/*
 * Handles badge intents on the IntentService worker thread. Each intent replaces the previous
 * notification with a new one that opens MainActivity, and ShortcutBadger attaches the intent's
 * badgeCount to it. The id of the last posted notification is stored in SPUtils under
 * notificationId, so it can be cancelled even after a new service instance is created.
 */
package cn.synelix.yuedong.oa.helper;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.activity.MainActivity;

import com.blankj.utilcode.util.SPUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeIntentService extends IntentService {

    private static final String TAG = "BadgeIntentService";
    private static final String NOTIFICATION_CHANNEL = "cn.synelix.yuedong.oa";
    private NotificationManager mNotificationManager;
    /**
     * Per-instance counter starting at 0; together with the stored id it picks the id for the next
     * notification.
     */
    private int notificationId = 0;

    public BadgeIntentService() {
        super(BadgeIntentService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once here; onHandleIntent and setupNotificationChannel both rely on it being
        // set.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra gives a count of 0.
            int badgeCount = intent.getIntExtra("badgeCount", 0);
            Log.e("TAG", "onHandleIntent: " + badgeCount);
            // Removes the previously posted notification before the replacement is shown.
            int lastId = SPUtils.getInstance().getInt("notificationId", 0);
            mNotificationManager.cancel(lastId);
            // Example: on a first run the stored id is 0 and notificationId is 0, so the new id is
            // 1. The next intent in the same instance reads 1 and moves to 2. A fresh instance
            // starting at 0 after a stored 2 posts with id 0.
            if (lastId == notificationId) {
                notificationId++;
            }
            SPUtils.getInstance().put("notificationId", notificationId);
            Log.e("TAG", "onHandleIntent:notificationId= " + notificationId);
            Notification.Builder builder = new Notification.Builder(
                    getApplicationContext())
                    .setContentTitle("悦动办公")
                    .setPriority(Notification.PRIORITY_LOW)
                    .setContentText("我的审核")
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.icon_notification);
            Intent intentMain = new Intent();
            intentMain.setClass(this ,MainActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT means every badge notification shares one
            // PendingIntent to MainActivity.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intentMain, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pIntent);
            // From API 26 a notification needs a channel; creating it again with the same id does
            // not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setupNotificationChannel();
                builder.setChannelId(NOTIFICATION_CHANNEL);
            }

            Notification notification = builder.build();
            Log.e(TAG, "onHandleIntent: " + badgeCount);
            // The count is attached before notify, so it is on the notification when it is posted.
            ShortcutBadger.applyNotification(getApplicationContext(), notification, badgeCount);
            mNotificationManager.notify(notificationId, notification);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void setupNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL, "悦动办公",
                NotificationManager.IMPORTANCE_DEFAULT);
        mNotificationManager.createNotificationChannel(channel);
    }
}
