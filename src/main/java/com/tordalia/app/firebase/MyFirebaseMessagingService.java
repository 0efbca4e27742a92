/*
 * Receives FCM messages and, when one carries a notification part, turns its body and the msgType
 * from its data map into a system notification that opens MessageDetailActivity. Every received
 * message also posts an UpdateMessageEvent on EventBus so subscribers can refresh. Notification
 * building appears twice, as the instance showNotification and the static showNotifications for
 * callers holding any Context; both use group "group", channel "channel" and notification ID 0, so
 * each new notification replaces the one before.
 */
package com.tordalia.app.firebase;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tordalia.app.activity.MessageDetailActivity;
import com.tordalia.app.bean.UpdateMessageEvent;
import com.tordalia.ushare.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.greenrobot.event.EventBus;

/**
 * Receives FCM messages and shows them as notifications.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FireBase";

    /**
     * Called when message is received.
     * 当消息被接收时被调用
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     * RemoteMessage 从FCM接收到到消息对象
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "onMessageReceived: " + remoteMessage.getFrom() + "--" + remoteMessage.getData().size());
        //远程消息可能包含Notification和Data
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage);
        }
        /**
         * 发广播刷新消息
         */
        EventBus.getDefault().post(new UpdateMessageEvent());
    }



    public void showNotification(String message, String msgType) {
        Intent intent = new Intent(this, MessageDetailActivity.class);
        //消息类型 标识跳转到哪里
        intent.putExtra("msgType", msgType);
        // NEW_TASK is needed because the activity is started from outside an activity context;
        // CLEAR_TOP removes activities above an existing MessageDetailActivity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are replaced, so tapping opens with the latest msgType.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        //系统通知服务
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //组名
        String str_group = "group";
        String str_channelid="channel";

        // Channel groups and channels exist only from Android O; creating them again with the same
        // id on each call does not duplicate them.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //加入通知组
            NotificationChannelGroup group = new NotificationChannelGroup(str_group, str_group);
            notificationManager.createNotificationChannelGroup(group);
        }

        //创建渠道
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the channel's importance and sound settings, not setSound on the
            // builder, decide how the notification alerts.
            NotificationChannel notificationChannel = new NotificationChannel(str_channelid, str_channelid, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setGroup(str_group);//加入渠道组
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this,str_channelid)
                        .setSmallIcon(com.tordalia.vfleet.R.drawable.company_icon)//消息小图标
                .setContentTitle(getString(R.string.app_name))//消息标题
                        .setContentText(message)//消息内容
                        .setAutoCancel(true)//是否自动删除
                        .setSound(defaultSoundUri)//消息音效
                        .setContentIntent(pendingIntent);

        // Fixed ID 0 means each notify replaces the previous notification instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     * 创建和显示一个包含了FCM消息的简单通知
     *
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        Log.d(TAG, "msg" + remoteMessage.getData());
        // A notification whose data map is empty shows nothing; a missing "msgType" key gives a
        // null extra.
        if (!remoteMessage.getData().isEmpty()) {
            String msgType = remoteMessage.getData().get("msgType");
            String userId = remoteMessage.getData().get("userId");
            // getNotification is non-null here only because onMessageReceived checks it before
            // calling.
            String body=remoteMessage.getNotification().getBody();

            showNotification(body,msgType);
            Log.d(TAG, "msgType" + msgType
                    + "userName" + userId+ "body-" + body
            );
        }
    }
    /**
     * Static twin of showNotification with the same steps, taking the Context explicitly so it can
     * be called from outside the service.
     */
    public static void showNotifications(Context context, String message, String msgType) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        //消息类型 标识跳转到哪里
        intent.putExtra("msgType", msgType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        //系统通知服务
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //组名
        String str_group = "group";
        String str_channelid="channel";

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //加入通知组
            NotificationChannelGroup group = new NotificationChannelGroup(str_group, str_group);
            notificationManager.createNotificationChannelGroup(group);
        }

        //创建渠道
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(str_channelid, str_channelid, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setGroup(str_group);//加入渠道组
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context,str_channelid)
                        .setSmallIcon(com.tordalia.vfleet.R.drawable.company_icon)//消息小图标
                        .setContentTitle(context.getString(R.string.app_name))//消息标题
                        .setContentText(message)//消息内容
                        .setAutoCancel(true)//是否自动删除
                        .setSound(defaultSoundUri)//消息音效
                        .setContentIntent(pendingIntent);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void saveMessge(Context context, String userName, String body, String msgType) {

    }

}
