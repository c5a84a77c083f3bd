package cn.ixtatia.hx.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.event.bus.RxBus;

import cn.ixtatia.hx.data.bean.RxMessages;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen (WeChat starts <package>.wxapi.WXEntryActivity). A sign-in answer
 * (type 1) goes to LoginActivity as RxMessages type 51 with the answer's Bundle, where
 * "_wxapi_sendauth_resp_token" holds the code; every answer closes this screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;
    /** The screen itself, for the older screens built on this one. */
    public Context context = this;
    /** The WeChat API of the older screens, made by the first of them. */
    public static WxHelper wxHelper;
    public static WxHelper wxManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (wxHelper == null) {
            wxHelper = wxManager = new WxHelper(api);
        }
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == 1) {
            Bundle args = new Bundle();
            resp.toBundle(args);
            RxBus.getInstance().publish(new RxMessages(51, args));
        }
        finish();
    }
}
