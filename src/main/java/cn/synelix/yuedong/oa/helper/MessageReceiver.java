/*
 * Receives JPush broadcasts and turns custom messages into system notifications; received and
 * opened notifications are only logged. Each message is parsed into MessageInfo after backslashes
 * are removed. Its content becomes the notification text, and its url decides where a tap goes. A
 * url starting with / opens X5WebViewActivity under the stored server address; anything else opens
 * MainActivity.
 */
package cn.synelix.yuedong.oa.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.activity.MainActivity;
import cn.synelix.yuedong.oa.activity.X5WebViewActivity;
import cn.synelix.yuedong.oa.sdk.entity.MessageInfo;

import com.google.gson.Gson;

public class MessageReceiver extends BroadcastReceiver {
    private static final String TAG = MessageReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "收到的是JPush " + intent.getAction());
        Bundle bundle = intent.getExtras();
        // Stays empty when the intent has no extras; getString can still return null, which the
        // try block in sendNotification absorbs.
        String message = "";
        if (bundle != null) {
             message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Log.d(TAG, "服务器推送的信息是 " + message);
        }
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //消息来了
            sendNotification(context, message, NotificationID.getID());
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "收到JPush通知");
        } else if (intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) {
            Log.d(TAG, "打开JPush通知");
        }
    }

    public void sendNotification(Context context,String message, int notificationId) {
        MessageInfo messageInfo = null;
        try {
            // Backslashes are stripped before parsing. A null or malformed message throws here and
            // is caught, leaving messageInfo null so the defaults below apply.
            messageInfo = new Gson().fromJson(message.replace("\\", ""), MessageInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 消息无法解析时使用默认内容
        String url = messageInfo != null ? messageInfo.getUrl() : null;
        if (TextUtils.isEmpty(url)) url = "";
        String content = messageInfo != null ? messageInfo.getContent() : null;
        if (TextUtils.isEmpty(content)) content = "您有一条新的消息";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.icon_notification)
                .setContentTitle("通知")
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setChannelId("cn.synelix.yuedong.oa")
                .setAutoCancel(true);
        Intent intent=new Intent();
        // Example: url /page?id=1 loses every ? and becomes /pageid=1, so the extra is server +
        // /aisports-weixin-qy/pageid=1; server is empty when userInfo has none stored.
        if(url.startsWith("/")) {
            String replace = url.replaceAll("[?]", "");
            SharedPreferences share=context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
            String server=share.getString("server","");
            intent.setClass(context, X5WebViewActivity.class);
            intent.putExtra("url", server+"/aisports-weixin-qy" + replace);
            // SINGLE_TOP reuses X5WebViewActivity if it is already on top of its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }else {
            intent.setClass(context, MainActivity.class);
        }

        // The notification id as request code gives each notification its own PendingIntent, so
        // tapping an older one opens its own url.
        mBuilder.setContentIntent(PendingIntent.getActivity(context, notificationId,intent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later, the channel named in setChannelId above must exist before notify;
        // creating it again with the same id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("cn.synelix.yuedong.oa", "通知", NotificationManager.IMPORTANCE_HIGH);
            if (mNotifyMgr != null) mNotifyMgr.createNotificationChannel(channel);
        }
        // Posting with the same id as an earlier notification replaces it.
        if (mNotifyMgr != null) mNotifyMgr.notify(notificationId, mBuilder.build());

    }
}
