/*
 * Seeds 25 users with vehicle authentication status 2, opens SelectionSecondActivity with listType
 * 4, and checks its paging by scrolling and by pulling to refresh. The first load gives 20 rows.
 * Scrolling to the end adds the other 5, shows the end footer and leaves PAGE_NUM at 2. Ten users
 * are then moved to status 1, and a refresh from the top replaces the list with the 15 still at
 * status 2 and sets PAGE_NUM back to 1.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evdalin.qianshoulove.ui.selection.SelectionSecondActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** BaseListActivity's paging, through SelectionSecondActivity (BaseListFragment's is in UserListTest). */
public class ListPagingTest extends AppTest {
    @Test
    public void refreshReplacesLoadMoreAppendsAndAShortPageEndsLoading() {
        signedInUser();
        hideFinishedUsers();
        List<JsonObject> carOwners = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            carOwners.add(finishedUser());
            carOwners.get(i).addProperty("vehicleAuthenticationStatus", 2);
        }
        SelectionSecondActivity list = Robolectric.buildActivity(SelectionSecondActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectionSecondActivity.class).putExtra("title", "有车").putExtra("listType", 4))
                .setup().get();
        RecyclerView recycler = list.getRecyclerView();
        // With 25 matching users the first request stops at 20, which is the page size.
        waitUntil(() -> list.getAdapter().getData().size() == 20);

        // Scrolling past the last of the 20 rows triggers load-more. The second page appends the
        // remaining 5 in creation order, so row 24 is the 25th user.
        recycler.scrollToPosition(20);
        waitUntil(() -> list.getAdapter().getData().size() == 25);
        assertEquals(carOwners.get(24).get("userid").getAsLong(), list.getAdapter().getData().get(24).getUserid());
        recycler.scrollToPosition(25);
        waitUntil(() -> recycler.findViewHolderForAdapterPosition(25) != null);
        // Position 25 comes right after the 25 data rows, so it is the footer; a page shorter than
        // 20 makes it show 没有更多了.
        assertEquals(Arrays.asList("没有更多了"), visibleTexts(recycler.findViewHolderForAdapterPosition(25).itemView));
        // PAGE_NUM counts the pages loaded: 20 + 5 rows is 2 pages.
        assertEquals(2, list.PAGE_NUM);

        for (int i = 0; i < 10; i++) carOwners.get(i).addProperty("vehicleAuthenticationStatus", 1);
        recycler.scrollToPosition(0);
        // A pull only refreshes when the list cannot scroll further up, so the test waits until it
        // is back at the top.
        waitUntil(() -> !recycler.canScrollVertically(-1));
        pullDown(list.getSwipeRefreshLayout());
        waitUntil(() -> list.getAdapter().getData().size() == 15);
        // The refresh replaces the rows rather than appending. Row 0 is now the 11th user, the
        // first one still at status 2.
        assertEquals(carOwners.get(10).get("userid").getAsLong(), list.getAdapter().getData().get(0).getUserid());
        recycler.scrollToPosition(15);
        waitUntil(() -> recycler.findViewHolderForAdapterPosition(15) != null);
        assertEquals(Arrays.asList("没有更多了"), visibleTexts(recycler.findViewHolderForAdapterPosition(15).itemView));
        // Refreshing resets PAGE_NUM to 1. 15 rows is less than one page, so the footer shows at
        // once.
        assertEquals(1, list.PAGE_NUM);
    }
}
