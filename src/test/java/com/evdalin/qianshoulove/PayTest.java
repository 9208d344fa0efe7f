/*
 * Drives VipPayActivity's price list and its WeChat and Alipay order paths against the test
 * backend, plus WeChat's reply path through WXPayEntryActivity. The order tests click the pay
 * button and then a method in the dialog. They wait for a new backend order and check its item and
 * method. Results are read either from whether the screen is finishing or from EventBus events
 * collected by Events. wechatAnswers stands in for WeChat's reply: it packs a PayResp into the
 * SDK's message to this app's WXPayEntryActivity, then builds that activity from the recorded
 * intent.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evdalin.qianshoulove.bean.PayItemBean;
import com.evdalin.qianshoulove.event.EventBean;
import com.evdalin.qianshoulove.ui.with_pay.vip.VipItemListAdapter;
import com.evdalin.qianshoulove.ui.with_pay.vip.VipPayActivity;
import com.evdalin.qianshoulove.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayTest extends AppTest {
    @Test
    public void vipPriceListByGenderAndWechatOrderLeavesTheScreenOpen() {
        JsonObject user = finishedUser();
        // Gender 1 is the case that lists the 38, 98 and 298 prices.
        user.addProperty("gender", 1);
        signIn(user);
        VipPayActivity screen = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        // Three items, all laid out as children of the recycler.
        waitUntil(() -> recycler.getChildCount() == 3);
        List<String> texts = visibleTexts(recycler);
        // containsAll ignores order and any other texts on the rows; the whole list is printed if
        // it fails.
        assertTrue(texts.toString(), texts.containsAll(List.of("38", "98", "298")));
        List<PayItemBean> items = ((VipItemListAdapter) recycler.getAdapter()).getData();
        // The first item starts out selected.
        assertTrue(items.get(0).isSelect());
        recycler.getChildAt(2).performClick();
        // Selection is exclusive: clicking the third row clears the first.
        assertEquals("false false true", items.get(0).isSelect() + " " + items.get(1).isSelect() + " " + items.get(2).isSelect());

        // Orders are counted before the click, so the new one is found by index whatever earlier
        // tests left in the backend.
        int orders = backend.orders().size();
        screen.findViewById(R.id.tv_toPay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wexinPay).performClick();
        waitUntil(() -> backend.orders().size() == orders + 1);
        JsonObject order = backend.orders().get(orders);
        // Choosing the third row produces an unpaid WeChat order for item 6 under this user's ID.
        assertEquals(user.get("userid").getAsLong() + " 6 wechat false", order.get("userid").getAsLong() + " " + order.get("itemId").getAsInt()
                + " " + order.get("way").getAsString() + " " + order.get("paid").getAsBoolean());
        // The SDK send reports false here, as logged under tag AAA, and the screen stays open
        // afterwards.
        waitUntil(() -> ShadowLog.getLogsForTag("AAA").stream().anyMatch(log -> log.msg.endsWith("sendSuccess=false")));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void alipayAsksForItsPermissionsFirstThenTheSdkAnswersUnpaid() {
        // The default user's preselected first item becomes item 1 in the Alipay order.
        signedInUser();
        VipPayActivity screen = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.recycler)).getChildCount() == 3);
        int orders = backend.orders().size();
        screen.findViewById(R.id.tv_toPay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_aliPay).performClick();
        waitUntil(() -> shadowOf(screen).getLastRequestedPermission() != null);
        // Alipay first asks for permissions with request code 51.
        assertEquals(51, shadowOf(screen).getLastRequestedPermission().requestCode);
        // The order is already created before any permission is granted.
        assertEquals("1 alipay", backend.orders().get(orders).get("itemId").getAsInt() + " " + backend.orders().get(orders).get("way").getAsString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The main looper is moved 5 seconds ahead so that delayed work from the first attempt
        // runs before the second one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Events events = new Events();
        // Events is registered before the click so that the SDK's answer cannot be posted before
        // anyone listens.
        EventBus.getDefault().register(events);
        screen.findViewById(R.id.tv_toPay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_aliPay).performClick();
        // With the permissions granted, the Alipay SDK is called and its unpaid answer is posted
        // as alipay_recharge failure.
        waitUntil(() -> events.got.contains("alipay_recharge failure"));
        EventBus.getDefault().unregister(events);
        // Each attempt creates its own order, so there are two new ones.
        assertEquals(orders + 2, backend.orders().size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void wechatPaidResponseClosesTheVipScreen() {
        signedInUser();
        VipPayActivity screen = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        // errCode 0 is a successful payment; the entry activity finishes after handling it.
        WXPayEntryActivity entry = wechatAnswers(0);
        assertTrue(entry.isFinishing());
        waitForToast("支付成功");
        // Once the success toast has shown, the VIP screen has also finished.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wechatCancelAndFailureArePostedAndLeaveTheVipScreenOpen() {
        signedInUser();
        VipPayActivity screen = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        Events events = new Events();
        EventBus.getDefault().register(events);
        // -2 is posted as cancel and -1 as failure, and the screen stays open for both.
        wechatAnswers(-2);
        wechatAnswers(-1);
        EventBus.getDefault().unregister(events);
        // Exact order matters: both events arrive, one per reply, in the order sent.
        assertEquals(List.of("wechat_recharge cancel", "wechat_recharge failure"), events.got);
        assertFalse(screen.isFinishing());
    }

    /** The WeChat app's answer to a payment: PayResp sent to the app's WXPayEntryActivity through WeChat's channel. */
    private static WXPayEntryActivity wechatAnswers(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response fields are written into the bundle that travels with the message.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send starts an activity from the packed args. Under Robolectric that start is only
        // recorded, so the next line builds WXPayEntryActivity from the recorded intent.
        MMessageActV2.send(app, args);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        return entry;
    }

    public static class Events {
        /**
         * A copy-on-write list lets the test read the events while a subscriber may still be
         * adding to it from another thread.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(EventBean event) {
            // Each event is stored as its type and object joined by a space, for example
            // wechat_recharge cancel.
            got.add(event.getType() + " " + event.getObject());
        }
    }
}
