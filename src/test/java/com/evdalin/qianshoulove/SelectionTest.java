/*
 * Makes four finished users who own houses, then opens the selection tab. It checks that the five
 * categories arrive with at most three users each, that a grid cell opens that user's detail, and
 * that tapping a category opens its full list, where the fourth owner can also be opened.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdalin.qianshoulove.bean.SelectionBean;
import com.evdalin.qianshoulove.ui.MainActivity;
import com.evdalin.qianshoulove.ui.home.userdetail.UserDetailActivity;
import com.evdalin.qianshoulove.ui.selection.SelectionFragment;
import com.evdalin.qianshoulove.ui.selection.SelectionSecondActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SelectionTest extends AppTest {
    @Test
    public void selectionShowsCategoriesWithAtMostThreeUsersAndOpensThem() {
        signedInUser();
        hideFinishedUsers();
        List<Long> houseOwners = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            JsonObject user = finishedUser();
            // The record is changed in place, so BackendApi.inCategory case 3
            // (houseAuthenticationStatus 2) counts all four of these users as owners.
            user.addProperty("houseAuthenticationStatus", 2);
            houseOwners.add(user.get("userid").getAsLong());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_tab002).performClick();
        SelectionFragment selection = (SelectionFragment) main.getFragments().get(1);
        // Five entries, one per row of BackendApi.CATEGORIES in order: VIP, 实名认证, 有房, 有车, 新人.
        waitUntil(() -> selection.getAdapter().getData().size() == 5);
        // Index 2 (有房) has four owners but shows 3, which checks the cap. VIP and car are 0
        // because no user here is given vipStatus 1 or vehicle status 2.
        int[] gridSizes = {0, 3, 3, 0, 3};
        for (int i = 0; i < 5; i++) {
            SelectionBean category = selection.getAdapter().getData().get(i);
            assertEquals(gridSizes[i], category.getHandUserList().size());
        }

        RecyclerView categories = selection.getRecyclerView();
        categories.scrollToPosition(2);
        // Scrolling only asks for a layout, so the view holder exists only after the wait.
        waitUntil(() -> categories.findViewHolderForAdapterPosition(2) != null);
        View houses = categories.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("有房", ((TextView) houses.findViewById(R.id.tv_selectionTitle)).getText().toString());
        RecyclerView grid = houses.findViewById(R.id.rv_userList);
        waitUntil(() -> grid.getChildCount() == 3);
        // The third cell must open the third owner made, so the grid keeps the order in which
        // users were created.
        grid.getChildAt(2).performClick();
        assertEquals(houseOwners.get(2).longValue(), next(main, UserDetailActivity.class).getIntent().getLongExtra("userId", -1));

        // Tapping the card itself, not a cell, opens the category's full list.
        houses.performClick();
        SelectionSecondActivity second = next(main, SelectionSecondActivity.class);
        assertEquals("有房", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        // The full list holds all four owners, not the three shown in the grid.
        waitUntil(() -> second.getAdapter().getData().size() == 4);
        RecyclerView users = second.findViewById(R.id.recycler);
        users.scrollToPosition(3);
        waitUntil(() -> users.findViewHolderForAdapterPosition(3) != null);
        users.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(houseOwners.get(3).longValue(), next(second, UserDetailActivity.class).getIntent().getLongExtra("userId", -1));
    }
}
