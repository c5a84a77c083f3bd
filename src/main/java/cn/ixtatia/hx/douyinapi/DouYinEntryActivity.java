/*
 * Receives the result of a Douyin authorization and turns it into one RxBus DOUYIN_LOGIN message,
 * carrying the auth code on success and null otherwise, then closes the activity.
 */
package cn.ixtatia.hx.douyinapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.event.bus.RxBus;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.data.bean.RxMessages;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinEntryActivity extends BaseActivity implements IApiEventHandler {

    public DouYinOpenApi presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handleIntent passes the launching intent to onResp or onReq, or to onErrorIntent when
        // the intent can't be read; onResp and onErrorIntent both publish and finish.
        presenter = DouYinOpenApiFactory.create(this);
        presenter.handleIntent(getIntent(), this);

    }

    @Override
    public void onErrorIntent(@Nullable Intent intent) {
        // Publishing null here still gives anyone listening for DOUYIN_LOGIN an answer when the
        // intent is unreadable.
        RxBus.getInstance().publish(new RxMessages(RxMessages.DOUYIN_LOGIN, null));
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Only a result whose getType() is 2 is cast and can carry dyOAuth.authCode. Any other result, or a
        // false isSuccess(), publishes null.
        if (baseResp.getType() == 2) {
            Authorization.Response dyOAuth = (Authorization.Response) baseResp;

            if (baseResp.isSuccess()) {
                RxBus.getInstance().publish(new RxMessages(RxMessages.DOUYIN_LOGIN
                        , dyOAuth.authCode));
                finish();
            }
            else{
                RxBus.getInstance().publish(new RxMessages(RxMessages.DOUYIN_LOGIN, null));
                finish();
            }
        }
        else{
            RxBus.getInstance().publish(new RxMessages(RxMessages.DOUYIN_LOGIN, null));
            finish();
        }


    }

    /**
     * Requests coming from Douyin are ignored, and the activity is not finished on this path.
     */
    @Override
    public void onReq(BaseReq request) {

    }
}
