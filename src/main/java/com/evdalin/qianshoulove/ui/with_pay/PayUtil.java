/*
 * Starts payments through the Alipay and WeChat SDKs for one activity. The constructor creates and
 * registers the WeChat API handle, so an instance must exist before wechatPay is called. alipay
 * runs the blocking payV2 call on a new thread and reports the outcome by posting an EventBean on
 * the default EventBus. wechatPay only hands a signed request to the WeChat app and logs whether
 * sending succeeded; it reports no payment outcome itself.
 */
package com.evdalin.qianshoulove.ui.with_pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evdalin.qianshoulove.bean.TradeapppayBean;
import com.evdalin.qianshoulove.bean.WeChatTradeBean;
import com.evdalin.qianshoulove.event.EventBean;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PayUtil {
    private Activity activity;
    private IWXAPI api;

    public PayUtil(Activity activity) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 支付宝
     */
    public void alipay(final String orderInfo) {
        // payV2 blocks until the payment flow returns, so it runs on a separate thread; the result
        // event is therefore posted from that thread, not from the main thread.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(result);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                TradeapppayBean tradeapppayBean = new Gson().fromJson(resultInfo, TradeapppayBean.class);
                // Only status "9000" counts as success. Every other status, a user cancel
                // included, is posted as PAY_FAILURE, so PAY_CANCEL is never sent from here.
                if (TextUtils.equals(resultStatus, "9000")) {
                    //支付成功
                    EventBus.getDefault().post(new EventBean(PayState.ALIPAY_RECHARGE, PayState.PAY_SUCCESS));
                } else {
                    EventBus.getDefault().post(new EventBean(PayState.ALIPAY_RECHARGE, PayState.PAY_FAILURE));
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    public void wechatPay(String tradeBean) {
        Log.i("AAA", "wechatPay: start------------");
        PayReq payReq = new PayReq();
        // tradeBean must be JSON matching WeChatTradeBean's fields; packageValue is the fixed
        // "Sign=WXPay" rather than a value read from it.
        WeChatTradeBean weChatTradeBean = new Gson().fromJson(tradeBean, WeChatTradeBean.class);
        payReq.appId = weChatTradeBean.getAppid();
        payReq.sign = weChatTradeBean.getSign();
        payReq.prepayId = weChatTradeBean.getPrepay_id();
        payReq.nonceStr = weChatTradeBean.getNonce_str();
        payReq.timeStamp = weChatTradeBean.getTimeStamp();
        payReq.packageValue = "Sign=WXPay";
        payReq.partnerId = weChatTradeBean.getPartnerId();
        // A true result only means the request reached the WeChat app, not that the payment
        // completed.
        boolean sendSuccess = api.sendReq(payReq);
        Log.i("AAA", "wechatPay: ---------------------------sendSuccess=" + sendSuccess);
    }
}
