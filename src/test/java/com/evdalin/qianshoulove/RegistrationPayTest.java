/*
 * Tests AuthUserPayActivity's registration fee by gender and its WeChat order path. userOfGender
 * creates a backend user with a nickname and a gender and puts it into UserInfoHelper without a
 * login. prices reads the current and old price labels. A woman sees ¥49 and ¥99, and a man sees
 * ¥99 and ¥199. The WeChat order is item 9 and unpaid, and the screen finishes with RESULT_OK only
 * once a pay-success event is posted on EventBus.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.evdalin.qianshoulove.bean.UserInfoBean;
import com.evdalin.qianshoulove.common.UserInfoHelper;
import com.evdalin.qianshoulove.event.EventBean;
import com.evdalin.qianshoulove.ui.with_pay.PayState;
import com.evdalin.qianshoulove.ui.with_pay.auth.AuthUserPayActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class RegistrationPayTest extends AppTest {
    @Test
    public void womanPaysHerPriceByWechatOrderAndSuccessReturnsOk() {
        long id = userOfGender(1);
        AuthUserPayActivity pay = Robolectric.buildActivity(AuthUserPayActivity.class).setup().get();
        waitUntil(() -> prices(pay).equals(List.of("¥49", "¥99")));

        pay.findViewById(R.id.tv_toPay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wexinPay).performClick();
        // The test also waits for the loading dialog to close, so the order request has finished
        // before the screen is checked.
        waitUntil(() -> backend.orders().stream().anyMatch(o -> o.get("userid").getAsLong() == id) && !pay.getLoading().isShowing());
        // Orders are filtered by this user's ID, because other tests' orders share the backend.
        JsonObject order = backend.orders().stream().filter(o -> o.get("userid").getAsLong() == id).findFirst().get();
        assertEquals(List.of("wechat", 9, false), List.of(order.get("way").getAsString(), order.get("itemId").getAsInt(),
                order.get("paid").getAsBoolean()));
        // Placing the order alone does not close the screen.
        assertFalse(pay.isFinishing());

        // A success event posted under the Alipay type is enough to finish the screen, even though
        // the order above went by WeChat.
        EventBus.getDefault().post(new EventBean(PayState.ALIPAY_RECHARGE, PayState.PAY_SUCCESS));
        // isFinishing is already true straight after post, with no wait.
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void manSeesTheMensPrice() {
        userOfGender(0);
        AuthUserPayActivity pay = Robolectric.buildActivity(AuthUserPayActivity.class).setup().get();
        waitUntil(() -> prices(pay).equals(List.of("¥99", "¥199")));
    }

    private static long userOfGender(int gender) {
        JsonObject user = backend.newUser(newMobile());
        // The nickname is made from the user ID, so each created user gets a different one.
        user.addProperty("nickname", "user" + user.get("userid").getAsLong());
        user.addProperty("gender", gender);
        UserInfoHelper.getInstance().setUser(new Gson().fromJson(user, UserInfoBean.class));
        return user.get("userid").getAsLong();
    }

    private static List<String> prices(Activity pay) {
        // Index 0 is the price to pay and index 1 is the old price.
        return List.of(((TextView) pay.findViewById(R.id.tv_realPrice)).getText().toString(),
                ((TextView) pay.findViewById(R.id.tv_oldPrice)).getText().toString());
    }
}
