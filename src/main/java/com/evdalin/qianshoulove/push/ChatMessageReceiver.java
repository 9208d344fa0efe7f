/*
 * Handles a chat push in two steps. It turns the pushed JSON into a ChatMsgBean addressed to the
 * signed-in user and posts it on EventBus for any subscribed chat screen, then it posts a system
 * notification. The notification id and the PendingIntent request code both come from the sender's
 * id, so each sender keeps one notification that gets updated and has its own tap intent.
 */
package com.evdalin.qianshoulove.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.evdalin.qianshoulove.bean.ChatMsgBean;
import com.evdalin.qianshoulove.bean.PushChatMsgBean;
import com.evdalin.qianshoulove.common.Constants;
import com.evdalin.qianshoulove.common.UserInfoHelper;
import com.evdalin.qianshoulove.event.ChatReceiveEvent;
import com.evdalin.qianshoulove.ui.MainActivity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives chat pushes (content: a PushChatMsgBean as JSON). The message goes to an open chat as a
 * ChatReceiveEvent and is shown as a notification whose tap opens that chat through MainActivity.
 */
public class ChatMessageReceiver extends MessageReceiver {
    @Override
    protected void onMessage(Context context, CPushMessage message) {
        // A malformed content string makes Gson throw here, before any event is posted or any
        // notification shown.
        PushChatMsgBean push = new Gson().fromJson(message.getContent(), PushChatMsgBean.class);
        ChatMsgBean bean = new ChatMsgBean();
        bean.setContent(push.getContent());
        bean.setContentLength(push.getContentLength());
        bean.setContentType(push.getContentType());
        bean.setFromUserId(push.getUserid());
        // The push names only the sender, so the recipient is filled in from the signed-in user.
        bean.setToUserId(UserInfoHelper.getInstance().getUserId().intValue());
        bean.setCreateTime(push.getCreateTime());
        // This is posted whether or not a chat is open; with no subscriber it changes no screen.
        EventBus.getDefault().post(new ChatReceiveEvent(bean));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel again with the same id does not reset it, so running this for
            // every message is fine.
            manager.createNotificationChannel(new NotificationChannel(Constants.NOTIFICATION_CHANNEL_CHAT, "聊天消息",
                    NotificationManager.IMPORTANCE_HIGH));
        }
        // One notification per partner; its tap opens MainActivity, which opens the chat.
        int partner = push.getUserid().intValue();
        Intent intent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("intentType", Constants.INTENT_TYPE_CHAT_MSG)
                .putExtra("targetUid", push.getUserid().longValue());
        // Using the sender id as the request code keeps tap intents for different senders apart.
        // With one shared code, intents that differ only in extras would match, and tapping a
        // later sender's notification could open the first sender's chat.
        PendingIntent tap = PendingIntent.getActivity(context, partner, intent, PendingIntent.FLAG_IMMUTABLE);
        // The same id per sender means a second message from user 42 replaces notification 42
        // instead of adding another.
        manager.notify(partner, new NotificationCompat.Builder(context, Constants.NOTIFICATION_CHANNEL_CHAT)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(push.getContent())
                .setContentIntent(tap)
                .build());
    }
}
