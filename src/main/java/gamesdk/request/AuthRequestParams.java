package gamesdk.request;

import android.content.Context;

import java.util.Random;

import gamesdk.core.base.utils.AppInfo;
import gamesdk.core.base.utils.DeviceInfo;
import gamesdk.core.base.utils.DeviceUtils;

public class AuthRequestParams extends RequestParams {

    private String generateRequestId() {
        // Hex millis, a dash, then hex of a non-negative random int, e.g. 1700000000000 and 255
        // give "18bcfe56800-ff".
        return Long.toHexString(System.currentTimeMillis()) + "-" + Integer.toHexString(new Random().nextInt(Integer.MAX_VALUE));
    }

    @Override
    public String build() {
        Context context = AppInfo.getContext();

        // Values are read at build time, so token and restore payload follow AccountManager's
        // current state.
        this.params.A("app_id",  AppInfo.getAppId());
        this.params.A("device_id", DeviceUtils.getDeviceId(context));
        this.params.A("client_ver", Integer.toString(DeviceInfo.getVersionCode(context)));
        this.params.A("client_cn", "");
        this.params.A("client_iid",  AppInfo.getClientIid());
        this.params.A("token",  AccountManager.getInstance().getToken2());
        this.params.A("uid", Long.toString( AppInfo.getUid()));
        this.params.A("restore_payload",  AccountManager.getInstance().getRestorePayLoad2());
        // Seconds, e.g. 1700000000123 ms gives "1700000000".
        this.params.A("echo_token", Long.toString(System.currentTimeMillis() / 1000));
        this.params.A("access_key", "YOUR_ACCESS_KEY");
        this.params.A("request_id",generateRequestId());

        return this.params.toString();
    }
}
