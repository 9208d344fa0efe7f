/*
 * Seeds three conversations for the signed-in user, then checks the message tab's row order, row
 * texts and unread badges, and that tapping a row opens ChatDetailActivity for the other user. The
 * user sends one message to quiet, chatty sends 100 to the user, then few sends 99. The rows come
 * out as few, chatty, quiet, which is the reverse of the order the conversations last changed.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdalin.qianshoulove.ui.MainActivity;
import com.evdalin.qianshoulove.ui.msgcenter.MessageHomeFragment;
import com.evdalin.qianshoulove.ui.msgcenter.chat.ChatDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class MessageHomeTest extends AppTest {
    @Test
    public void conversationsShowNameLastMessageTimeAndUnreadBadgeAndOpenChat() {
        JsonObject me = signedInUser(), quiet = finishedUser(), chatty = finishedUser(), few = finishedUser();
        long myId = me.get("userid").getAsLong();
        sendMessage(me, quiet.get("userid").getAsLong(), "你好");
        // 100 unread messages are shown as the capped badge 99+.
        for (int i = 1; i <= 100; i++) sendMessage(chatty, myId, "消息" + i);
        // 99 is shown as the plain number 99, one below the cap.
        for (int i = 1; i <= 99; i++) sendMessage(few, myId, "第" + i + "条");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_tab003).performClick();
        // The message tab is the third fragment, at index 2.
        MessageHomeFragment messages = (MessageHomeFragment) main.getFragments().get(2);
        // The wait holds until the fragment is visible and its third row is bound, so all three
        // rows can be read.
        waitUntil(() -> messages.isVisible() && messages.getRecyclerView().findViewHolderForAdapterPosition(2) != null);
        RecyclerView recycler = messages.getRecyclerView();
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) rows[i] = recycler.findViewHolderForAdapterPosition(i).itemView;
        assertEquals(Arrays.asList(few.get("nickname").getAsString(), "第99条", "刚刚", "99"), visibleTexts(rows[0]));
        assertEquals(Arrays.asList(chatty.get("nickname").getAsString(), "消息100", "刚刚", "99+"), visibleTexts(rows[1]));
        // quiet's row has no badge, because its only message was sent by the signed-in user.
        assertEquals(Arrays.asList(quiet.get("nickname").getAsString(), "你好", "刚刚"), visibleTexts(rows[2]));

        rows[1].performClick();
        // The default of -1 makes a missing targetUserId extra fail the comparison.
        assertEquals(chatty.get("userid").getAsLong(), next(main, ChatDetailActivity.class).getIntent().getLongExtra("targetUserId", -1));
    }
}
