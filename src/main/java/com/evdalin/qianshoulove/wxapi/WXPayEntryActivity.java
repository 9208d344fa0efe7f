package com.evdalin.qianshoulove.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.evdalin.qianshoulove.event.EventBean;
import com.evdalin.qianshoulove.ui.with_pay.PayState;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * The WeChat app starts this activity with the result of a payment that PayUtil sent; the result is
 * posted as an EventBean, as PayUtil does for Alipay.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String state = resp.errCode == BaseResp.ErrCode.ERR_OK ? PayState.PAY_SUCCESS : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? PayState.PAY_CANCEL : PayState.PAY_FAILURE;
        EventBus.getDefault().post(new EventBean(PayState.WECHAT_RECHARGE, state));
    }
}
