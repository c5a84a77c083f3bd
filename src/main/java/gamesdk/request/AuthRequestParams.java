/*
 * Fills the inherited Gson params with app, device and account fields, a seconds-based echo_token
 * and a random request id, then returns the result as a JSON string. The token and restore payload
 * come from AccountManager's memory-or-preferences getters.
 */
package gamesdk.request;

import android.content.Context;

import java.util.Random;

import cmgame.sdk.core.util.AppInfo;
import gamesdk.core.base.utils.DeviceInfo;
import gamesdk.core.base.utils.DeviceUtils;

public class AuthRequestParams extends RequestParams {

    /**
     * Hex of the current milliseconds, a dash, then hex of a random non-negative int; for example,
     * 1000 ms and 255 give "3e8-ff".
     */
    private String generateRequestId() {
        return Long.toHexString(System.currentTimeMillis()) + "-" + Integer.toHexString(new Random().nextInt(Integer.MAX_VALUE));
    }

    @Override
    public String build() {
        Context context = AppInfo.getContext();

        this.params.addProperty("app_id",  AppInfo.getAppId());
        this.params.addProperty("device_id", DeviceUtils.getDeviceId(context));
        this.params.addProperty("client_ver", Integer.toString(DeviceInfo.getVersionCode(context)));
        this.params.addProperty("client_cn", "");
        this.params.addProperty("client_iid",  AppInfo.getClientIid());
        this.params.addProperty("token",  AccountManager.getInstance().getToken2());
        this.params.addProperty("uid", Long.toString( AppInfo.getUid()));
        this.params.addProperty("restore_payload",  AccountManager.getInstance().getRestorePayLoad2());
        this.params.addProperty("echo_token", Long.toString(System.currentTimeMillis() / 1000));
        this.params.addProperty("access_key", "YOUR_ACCESS_KEY");
        this.params.addProperty("request_id",generateRequestId());

        return this.params.toString();
    }
}
