/*
 * Covers the recommended list on the main screen. It starts empty with a tap-to-refresh view, then
 * shows a first page of 20 once users exist. Scrolling to the end loads page 2 with the 21st user
 * and a 没有更多了 footer, and pulling down resets the list to the first page of 20. A tapped row then
 * opens that user's detail.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdalin.qianshoulove.ui.MainActivity;
import com.evdalin.qianshoulove.ui.home.userdetail.UserDetailActivity;
import com.evdalin.qianshoulove.ui.home.userlist.SingleColumnUserListFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserListTest extends AppTest {
    @Test
    public void recommendedUsersPageRefreshShowEmptyViewAndOpenDetail() {
        signedInUser();
        hideFinishedUsers();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SingleColumnUserListFragment list = (SingleColumnUserListFragment) main.getFragments().get(0);
        RecyclerView recycler = list.getRecyclerView();
        // With no finished users visible, the list shows only the empty view with its refresh
        // prompt.
        waitUntil(() -> visibleTexts(recycler).contains("暂无数据，点击刷新"));

        List<Long> ids = new ArrayList<>();
        // 21 users give one full page of 20 plus a second page of 1.
        for (int i = 0; i < 21; i++) ids.add(finishedUser().get("userid").getAsLong());
        logIn(backend.user(ids.get(0)));
        ((ViewGroup) recycler.getChildAt(0)).getChildAt(0).performClick();
        waitUntil(() -> list.getAdapter().getData().size() == 20);
        assertEquals(ids.get(0).longValue(), list.getAdapter().getData().get(0).getUserid());
        waitUntil(() -> recycler.findViewHolderForAdapterPosition(1) != null);
        // Row 0 is the user just logged in (BackendApi.login sets onlineStatus 1) and reads 在线;
        // row 1 reads 离线.
        assertEquals(List.of("在线", "离线"), List.of(0, 1).stream().map(row -> ((TextView) recycler.findViewHolderForAdapterPosition(row)
                .itemView.findViewById(R.id.tv_onlineMark)).getText().toString()).toList());

        // Reaching the last item triggers the load of page 2, which adds the 21st user.
        recycler.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> list.getAdapter().getData().size() == 21);
        // Position 21 comes after the 21 users, so it is the footer row.
        recycler.scrollToPosition(21);
        waitUntil(() -> recycler.findViewHolderForAdapterPosition(21) != null);
        assertEquals(Arrays.asList("没有更多了"), visibleTexts(recycler.findViewHolderForAdapterPosition(21).itemView));
        // PAGE_NUM counts the pages loaded so far: 2 after the load-more.
        assertEquals(2, list.PAGE_NUM);
        assertEquals(ids.get(20).longValue(), list.getAdapter().getData().get(20).getUserid());

        recycler.scrollToPosition(0);
        // The list must be back at its top before the pull, so the gesture starts a refresh
        // instead of scrolling.
        waitUntil(() -> !recycler.canScrollVertically(-1));
        pullDown(list.getSwipeRefreshLayout());
        // Refreshing replaces the data with page 1, so the size drops from 21 back to 20.
        waitUntil(() -> list.getAdapter().getData().size() == 20 && !list.getSwipeRefreshLayout().isRefreshing());

        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(ids.get(1).longValue(), next(main, UserDetailActivity.class).getIntent().getLongExtra("userId", -1));
    }
}
