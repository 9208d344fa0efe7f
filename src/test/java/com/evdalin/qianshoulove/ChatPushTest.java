/*
 * Checks that a chat message arriving as a push broadcast, while ChatDetailActivity is open on its
 * sender, is added to that chat and also posted as a notification on the chat channel. The pushed
 * bean travels as JSON in the broadcast's content extra. The row is read from the screen's adapter
 * and the notification from the NotificationManager shadow. Tapping the notification must be an
 * immutable activity PendingIntent that opens MainActivity with the chat intent type and the
 * sender's id.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.evdalin.qianshoulove.bean.ChatMsgBean;
import com.evdalin.qianshoulove.bean.PushChatMsgBean;
import com.evdalin.qianshoulove.common.Constants;
import com.evdalin.qianshoulove.ui.MainActivity;
import com.evdalin.qianshoulove.ui.msgcenter.chat.ChatContentListAdapter;
import com.evdalin.qianshoulove.ui.msgcenter.chat.ChatDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

public class ChatPushTest extends AppTest {
    @Test
    public void chatPushReachesTheOpenChatAndNotifiesWithATapThatOpensIt() {
        long myId = signedInUser().get("userid").getAsLong();
        long partnerId = finishedUser().get("userid").getAsLong();
        Context app = RuntimeEnvironment.getApplication();
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class,
                new Intent(app, ChatDetailActivity.class).putExtra("targetUserId", partnerId)).setup().get();
        RecyclerView recycler = chat.findViewById(R.id.recycler);
        // The screen may attach its adapter only after setup returns; without this wait,
        // getAdapter() below could still be null.
        waitUntil(() -> recycler.getAdapter() != null);

        PushChatMsgBean push = new PushChatMsgBean();
        push.setUserid(partnerId);
        push.setContent("周末有空吗");
        push.setContentLength(5);
        push.setContentType(0);
        push.setCreateTime(1_700_000_000_000L);
        // The receiver gets the SDK's broadcast action with the bean's Gson JSON as content, so
        // the screen sees only what it can parse back from that string.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION).putExtra(MessageReceiver.EXTRA_TITLE, "新消息")
                .putExtra(MessageReceiver.EXTRA_CONTENT, new Gson().toJson(push)));
        // The two fresh users have exchanged no messages, so a count of 1 means the pushed message
        // is the only row.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 1);
        ChatMsgBean shown = ((ChatContentListAdapter) recycler.getAdapter()).getData().get(0);
        assertEquals("周末有空吗", shown.getContent());
        assertEquals(5, shown.getContentLength());
        assertEquals(0, shown.getContentType());
        assertEquals(partnerId, shown.getFromUserId().longValue());
        // The push carries only the sender's id, so the row's recipient must be filled in from the
        // signed-in user.
        assertEquals(myId, shown.getToUserId());
        assertEquals(1_700_000_000_000L, shown.getCreateTime());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(Constants.NOTIFICATION_CHANNEL_CHAT));
        // Only this push is expected to have posted a notification, so the first one is read.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(Constants.NOTIFICATION_CHANNEL_CHAT, notification.getChannelId());
        assertEquals("周末有空吗", shadowOf(notification).getContentText());
        ShadowPendingIntent tap = shadowOf(notification.contentIntent);
        // The flags are tested bitwise because other bits may be set alongside FLAG_IMMUTABLE.
        assertTrue(tap.isActivity() && (tap.getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        Intent opens = tap.getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // The -1 defaults make a missing extra fail the equality instead of matching by chance.
        assertEquals(Constants.INTENT_TYPE_CHAT_MSG, opens.getIntExtra("intentType", -1));
        assertEquals(partnerId, opens.getLongExtra("targetUid", -1));
    }
}
