/*
 * Checks MainActivity. On start it fetches the signed-in user again and registers that user's id
 * as a push alias. A chat-type intent with a targetUid starts ChatDetailActivity for that user,
 * both at creation and when a new intent arrives. The first test clicks each of the five tab views
 * and checks which of the four fragments is visible and which tab is marked selected. The second
 * test covers three ways the screen finishes and opens LoginActivity: an unfinished user, a
 * LogoutEvent, and a token the backend rejects.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.evdalin.qianshoulove.bean.UserInfoBean;
import com.evdalin.qianshoulove.common.Constants;
import com.evdalin.qianshoulove.common.UserInfoHelper;
import com.evdalin.qianshoulove.event.LogoutEvent;
import com.evdalin.qianshoulove.ui.MainActivity;
import com.evdalin.qianshoulove.ui.home.userlist.SingleColumnUserListFragment;
import com.evdalin.qianshoulove.ui.login.LoginActivity;
import com.evdalin.qianshoulove.ui.me.MeFragment;
import com.evdalin.qianshoulove.ui.msgcenter.MessageHomeFragment;
import com.evdalin.qianshoulove.ui.msgcenter.chat.ChatDetailActivity;
import com.evdalin.qianshoulove.ui.selection.SelectionFragment;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTest {
    /**
     * Carries the same extras that ChatPushTest expects a notification tap to hold.
     */
    private static Intent chatIntent(long targetUid) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("intentType", Constants.INTENT_TYPE_CHAT_MSG).putExtra("targetUid", targetUid);
    }

    /**
     * Reads the selected state of the innermost view along the tab item's first-child chain, so
     * this depends on how the tab layout is nested.
     */
    private static boolean tabSelected(MainActivity main, int index) {
        ViewGroup item = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ll_tabBar)).getChildAt(index);
        return ((ViewGroup) item.getChildAt(0)).getChildAt(0).isSelected();
    }

    @Test
    public void homeLoadsUserRegistersAliasSwitchesTabsAndOpensPushedChats() {
        JsonObject me = signedInUser();
        // me is the backend's stored object, so this renames the user on the server only, while
        // the app's saved copy keeps the old name until the screen fetches the user again.
        me.addProperty("nickname", "renamed on server");
        long partner = finishedUser().get("userid").getAsLong(), other = finishedUser().get("userid").getAsLong();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, chatIntent(partner)).setup();
        MainActivity main = controller.get();

        // Both the chat start and the new nickname come from asynchronous work, so one wait covers
        // both.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null
                && "renamed on server".equals(UserInfoHelper.getInstance().getUser().getNickname()));
        assertEquals(partner, next(main, ChatDetailActivity.class).getIntent().getLongExtra("targetUserId", -1));
        assertTrue(PushServiceFactory.getCloudPushService().getAliases().contains(me.get("userid").getAsString()));

        assertEquals(4, main.getFragments().size());
        assertTrue(main.getFragments().get(0) instanceof SingleColumnUserListFragment && main.getFragments().get(0).isVisible());
        // The three arrays are matched by index: click tab, visible fragment class, selected tab
        // index. rl_tab003 and rl_tab004 both show MessageHomeFragment and mark index 2, while
        // rl_tab005 shows MeFragment and marks index 3.
        int[] tabs = {R.id.rl_tab002, R.id.rl_tab003, R.id.rl_tab005, R.id.rl_tab004, R.id.rl_tab001};
        Class<?>[] shown = {SelectionFragment.class, MessageHomeFragment.class, MeFragment.class, MessageHomeFragment.class,
                SingleColumnUserListFragment.class};
        int[] selected = {1, 2, 3, 2, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // An always-true condition simply idles the main looper once, which runs work the
            // click posted.
            waitUntil(() -> true);
            for (int f = 0; f < 4; f++) {
                // A fragment must be visible exactly when its class is the one expected for this
                // click.
                assertEquals(main.getFragments().get(f).getClass() == shown[i], main.getFragments().get(f).isVisible());
                assertEquals(f == selected[i], tabSelected(main, f));
            }
        }

        controller.newIntent(chatIntent(other));
        assertEquals(other, next(main, ChatDetailActivity.class).getIntent().getLongExtra("targetUserId", -1));
        // A chat-type intent without targetUid must start nothing and must leave the screen open.
        controller.newIntent(new Intent().putExtra("intentType", Constants.INTENT_TYPE_CHAT_MSG));
        assertFalse(main.isFinishing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    private static void assertGoesToLogin(MainActivity main) {
        waitUntil(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeSendsToLoginForUnfinishedUserLogoutAndExpiredToken() {
        // Set on the stored user after the app saved its copy. A finished user has nextStep 0, so
        // 2 marks registration as unfinished.
        signedInUser().addProperty("nextStep", 2);
        assertGoesToLogin(Robolectric.buildActivity(MainActivity.class).setup().get());

        signedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post(new LogoutEvent());
        assertGoesToLogin(main);

        signedInUser();
        UserInfoBean user = UserInfoHelper.getInstance().getUser();
        // The saved token is replaced with one the backend never issued.
        user.setUserToken("expired");
        UserInfoHelper.getInstance().setUser(user);
        assertGoesToLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
    }
}
