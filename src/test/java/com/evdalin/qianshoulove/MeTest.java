/*
 * Covers the me tab of MainActivity and the WeChat row on another user's detail screen. The
 * backend record is changed before each screen opens. The first test waits until MainActivity has
 * reloaded the edited user into UserInfoHelper, then checks the shown fields and that each row
 * starts its own screen. The second opens UserDetailActivity for another user and shows that the
 * WeChat row's target depends on the viewer. A viewer whose own WeChat is not uploaded is sent to
 * upload it, one who is not VIP is sent to pay, and a VIP sees the other user's WeChat ID and can
 * copy it.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import com.evdalin.qianshoulove.common.UserInfoHelper;
import com.evdalin.qianshoulove.ui.MainActivity;
import com.evdalin.qianshoulove.ui.home.userdetail.UserDetailActivity;
import com.evdalin.qianshoulove.ui.setting.SettingActivity;
import com.evdalin.qianshoulove.ui.usersetting.UserInfoSettingActivity;
import com.evdalin.qianshoulove.ui.usersetting.UserSelectStandardActivity;
import com.evdalin.qianshoulove.ui.verify.CarVerifyActivity;
import com.evdalin.qianshoulove.ui.verify.EducationVerifyActivity;
import com.evdalin.qianshoulove.ui.verify.HouseVerifyActivity;
import com.evdalin.qianshoulove.ui.verify.JobVerifyActivity;
import com.evdalin.qianshoulove.ui.verify.WeChatVerifyActivity;
import com.evdalin.qianshoulove.ui.with_pay.vip.VipPayActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MeTest extends AppTest {
    @Test
    public void meTabShowsReloadedUserAndOpensItsScreens() {
        // These edits go to the backend record after sign-in, so the screen shows them only once
        // MainActivity fetches the user again.
        JsonObject user = signedInUser();
        user.addProperty("nickname", "阿杰");
        user.addProperty("age", 31);
        user.addProperty("userConstellation", "天秤座");
        user.addProperty("goldCoin", 88);
        user.addProperty("professionalAuthenticationStatus", 1);
        user.addProperty("schoolAuthenticationStatus", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait is on the helper's copy, which shows that opening MainActivity reloads the user
        // from the backend.
        waitUntil(() -> "阿杰".equals(UserInfoHelper.getInstance().getUser().getNickname()));
        main.findViewById(R.id.rl_tab005).performClick();
        waitUntil(() -> text(main, R.id.tv_uzserName).equals("阿杰"));
        // Age, constellation and gold coins are joined into one string so that a single assertion
        // shows all three.
        assertEquals("31 天秤座 88", text(main, R.id.tv_sexAndAge) + " " + text(main, R.id.tv_star) + " " + text(main, R.id.tv_money));
        // vipStatus is never set for this user, so the VIP mark stays GONE.
        assertEquals(View.GONE, main.findViewById(R.id.img_vipMark).getVisibility());
        // Real name shows 已认证 for a signed-in user. Professional status 1 shows 认证中 and school
        // status 2 shows 已认证. Car and house were never set, so both show 待认证.
        assertEquals("已认证 认证中 已认证 待认证 待认证", text(main, R.id.tv_realNameAuth) + " " + text(main, R.id.tv_jonAuth) + " "
                + text(main, R.id.tv_educationAuth) + " " + text(main, R.id.tv_carAuth) + " " + text(main, R.id.tv_haveHouseAuth));
        // Each opens call consumes the next started activity, so every check sees only the screen
        // started by its own click.
        opens(main, R.id.img_vipShow, VipPayActivity.class);
        opens(main, R.id.rl_userBar, UserInfoSettingActivity.class);
        opens(main, R.id.ll_selelctLayout, UserSelectStandardActivity.class);
        opens(main, R.id.iv_setting, SettingActivity.class);
        opens(main, R.id.ll_selectJob, JobVerifyActivity.class);
        opens(main, R.id.ll_selectEducation, EducationVerifyActivity.class);
        opens(main, R.id.ll_selectCar, CarVerifyActivity.class);
        opens(main, R.id.ll_houseVerify, HouseVerifyActivity.class);
        opens(main, R.id.rl_wechat, WeChatVerifyActivity.class);
    }

    @Test
    public void wechatRowOnAnotherUsersDetailFollowsTheViewersState() {
        JsonObject me = signedInUser();
        JsonObject other = finishedUser();
        // The row must later show and copy this exact ID.
        other.addProperty("userWechatid", "wx_lin88");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra("userId", other.get("userid").getAsLong());
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        waitUntil(() -> text(detail, R.id.tv_userName).equals(other.get("nickname").getAsString()));
        detail.findViewById(R.id.ll_selectJob).performClick();
        // On another user's detail screen the job row starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());

        opens(detail, R.id.rl_wechat, WeChatVerifyActivity.class);
        // The viewer's own WeChat status is still unset, so the row sends them to
        // WeChatVerifyActivity with this toast.
        waitForToast("对方要求您先上传自身微信,方可查看");
        // Only the local user's status is changed. With it set to 1, the next click leads to
        // VipPayActivity instead.
        UserInfoHelper.getInstance().getUser().setWechatAuthenticationStatus(1);
        opens(detail, R.id.rl_wechat, VipPayActivity.class);
        waitForToast("仅VIP用户才可下载对方微信");

        UserInfoHelper.getInstance().getUser().setVipStatus(1);
        // VIP is set both in the helper and in the backend record before the third click.
        me.addProperty("vipStatus", 1);
        detail.findViewById(R.id.rl_wechat).performClick();
        WeChatVerifyActivity wechat = next(detail, WeChatVerifyActivity.class);
        // In this mode the WeChat screen fills the field with the other user's ID and labels its
        // button 获取微信号.
        waitUntil(() -> text(wechat, R.id.et_wechat).equals("wx_lin88"));
        assertEquals("获取微信号", text(wechat, R.id.tv_next));
        wechat.findViewById(R.id.tv_next).performClick();
        waitForToast("微信号已复制到剪切板");
        ClipboardManager clipboard = wechat.getSystemService(ClipboardManager.class);
        // The copy button puts the ID on the system clipboard, read back here.
        assertEquals("wx_lin88", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Clicks one view and checks the class of the next started activity, consuming that start.
     */
    private static void opens(Activity screen, int rowId, Class<? extends Activity> expected) {
        screen.findViewById(rowId).performClick();
        assertEquals(expected.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
