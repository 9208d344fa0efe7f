/*
 * Drives ChatDetailActivity against the backend. A conversation of 25 stored messages first shows
 * its newest 20, and a pull loads the older 5. The send button ignores blank text and sends the
 * rest trimmed, with the row appearing only after the backend answers. Messages from the partner
 * are drawn on the left and one's own on the right. ChatReceiveEvents are added only when they
 * come from the open partner. A second test opens a chat with an id no user has and checks that a
 * later pull leaves the spinner stopped.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evdalin.qianshoulove.bean.ChatMsgBean;
import com.evdalin.qianshoulove.event.ChatReceiveEvent;
import com.evdalin.qianshoulove.ui.msgcenter.chat.ChatContentListAdapter;
import com.evdalin.qianshoulove.ui.msgcenter.chat.ChatDetailActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChatTest extends AppTest {
    /**
     * Only the sender and the text are set; every other field keeps its default.
     */
    private static ChatMsgBean received(long from, String content) {
        ChatMsgBean bean = new ChatMsgBean();
        bean.setFromUserId(from);
        bean.setContent(content);
        return bean;
    }

    @Test
    public void chatShowsNewestPageLoadsOlderOnPullSendsAndAppendsPartnerMessages() {
        JsonObject me = signedInUser(), partner = finishedUser();
        long myId = me.get("userid").getAsLong(), partnerId = partner.get("userid").getAsLong();
        // Even i come from the partner and odd i from me: 他0, 我1, … 我23, 他24, which is 25 messages
        // with 他24 the newest.
        for (int i = 0; i < 25; i++) {
            if (i % 2 == 0) sendMessage(partner, myId, "他" + i);
            else sendMessage(me, partnerId, "我" + i);
        }
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtra("targetUserId", partnerId)).setup().get();
        RecyclerView recycler = chat.findViewById(R.id.recycler);
        // A first page of 20 out of 25 holds messages 5 through 24.
        waitUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 20);
        ChatContentListAdapter adapter = (ChatContentListAdapter) recycler.getAdapter();
        assertEquals(partner.get("nickname").getAsString(), ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        // 25 − 20 = 5, so the oldest row shown is message 5, which is odd and therefore mine.
        assertEquals("我5", adapter.getData().get(0).getContent());
        // View holders for the last rows exist only once the list has laid them out, which can
        // happen after the data arrives.
        waitUntil(() -> recycler.findViewHolderForAdapterPosition(19) != null);
        View newest = recycler.findViewHolderForAdapterPosition(19).itemView, previous = recycler.findViewHolderForAdapterPosition(18).itemView;
        assertEquals("他24", ((TextView) newest.findViewById(R.id.tv_msg)).getText().toString());
        // The mask drops the vertical bits so only the left or right side is compared.
        assertEquals(Gravity.LEFT, ((LinearLayout) newest.findViewById(R.id.tv_msg).getParent()).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals("我23", ((TextView) previous.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(Gravity.RIGHT, ((LinearLayout) previous.findViewById(R.id.tv_msg).getParent()).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // This fires the refresh listener directly, which must fetch the older page; here that is
        // the remaining 5 messages.
        pullDown(chat.findViewById(R.id.swipeRefresh));
        waitUntil(() -> adapter.getItemCount() == 25);
        assertEquals("他0", adapter.getData().get(0).getContent());

        EditText input = chat.findViewById(R.id.et_input);
        // The input is blank after trimming, so nothing is sent and the field keeps its text.
        input.setText("   ");
        chat.findViewById(R.id.tv_send).performClick();
        assertEquals("   ", input.getText().toString());
        input.setText(" 晚上好 ");
        chat.findViewById(R.id.tv_send).performClick();
        // The field clears at once, but the count stays 25 until the backend answers, and only
        // then does the trimmed row appear.
        assertEquals("", input.getText().toString());
        assertEquals(25, adapter.getItemCount());
        waitUntil(() -> adapter.getItemCount() == 26);
        assertEquals("晚上好", adapter.getData().get(25).getContent());
        assertEquals(myId, adapter.getData().get(25).getFromUserId().longValue());

        // The first event comes from someone other than the open partner and must be ignored. No
        // wait follows, so the partner's row has to be added while the event is being posted,
        // taking the count from 26 to 27.
        EventBus.getDefault().post(new ChatReceiveEvent(received(partnerId + 1, "别人的消息")));
        EventBus.getDefault().post(new ChatReceiveEvent(received(partnerId, "在吗")));
        assertEquals(27, adapter.getItemCount());
        assertEquals("在吗", adapter.getData().get(26).getContent());
    }

    @Test
    public void aPullBeforeTheTargetUserHasLoadedStopsTheSpinnerAndLoadsNoPage() throws InterruptedException {
        signedInUser();
        // Id 1 names no stored user, so loading the partner ends in the 用户不存在 toast.
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtra("targetUserId", 1L)).setup().get();
        waitForToast("用户不存在");
        SwipeRefreshLayout swipeRefresh = chat.findViewById(R.id.swipeRefresh);
        // The spinner is switched on by hand because pullDown only calls the listener and skips
        // the gesture that would show it.
        swipeRefresh.setRefreshing(true);
        pullDown(swipeRefresh);
        // Lets any request started by the pull finish, so the spinner check sees its final state.
        finishRequests();
        assertFalse(swipeRefresh.isRefreshing());
    }
}
