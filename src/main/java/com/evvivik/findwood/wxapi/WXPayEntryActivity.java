package com.evvivik.findwood.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.evvivik.findwood.Uilts.RangerEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen after a payment; it hands the result on to the cashier and the
 * repayment screens ("1" when paid, the error code otherwise) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String type = resp.errCode == BaseResp.ErrCode.ERR_OK ? "1" : String.valueOf(resp.errCode);
            RangerEvent.getInstance().getEventBus().post(RangerEvent.CashierDeskActivity.obtain(type));
            RangerEvent.getInstance().getEventBus().post(RangerEvent.RepaymentActivity.obtain(type));
        }
    }
}
