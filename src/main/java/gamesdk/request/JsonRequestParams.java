/*
 * Builds org.json objects that carry the common request fields, read from AppInfo, DeviceUtils and
 * AccountManager. Each call creates a fresh object and a new request id. buildJsonParams sends the
 * same fields as AuthRequestParams. buildUidJsonParams leaves out restore_payload and access_key
 * and sends uid as appId:uid.
 */
package gamesdk.request;

import android.content.Context;

import java.util.Random;

import cmgame.sdk.core.util.AppInfo;
import gamesdk.core.base.utils.DeviceInfo;
import gamesdk.core.base.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器请求参数
 */
public class JsonRequestParams {

    /**
     * Same format as in AuthRequestParams: hex milliseconds, a dash, and hex of a random
     * non-negative int.
     */
    private String generateRequestId() {
        return Long.toHexString(System.currentTimeMillis()) + "-" + Integer.toHexString(new Random().nextInt(Integer.MAX_VALUE));
    }

    /**
     * 构建包含公共参数的 JSON 对象
     */
    public JSONObject buildJsonParams() {
        // A JSONException is only printed, so the object comes back holding whatever keys were put
        // before the failing one.
        JSONObject jsonObject=new JSONObject();
        Context context = AppInfo.getContext();

        try {

            jsonObject.put("app_id", AppInfo.getAppId());
            jsonObject.put("device_id", DeviceUtils.getDeviceId(context));
            jsonObject.put("client_ver", Integer.toString(DeviceInfo.getVersionCode(context)));
            jsonObject.put("client_cn", "");
            jsonObject.put("client_iid", AppInfo.getClientIid());
            jsonObject.put("token", AccountManager.getInstance().getToken2());
            jsonObject.put("uid", Long.toString(AppInfo.getUid()));
            jsonObject.put("restore_payload", AccountManager.getInstance().getRestorePayLoad2());
            // echo_token is the current time in whole seconds; for example, 12345 ms becomes "12".
            jsonObject.put("echo_token", Long.toString(System.currentTimeMillis() / 1000));
            jsonObject.put("access_key", "YOUR_ACCESS_KEY");
            jsonObject.put("request_id",generateRequestId());

        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Differs from buildJsonParams only in its reduced field set and the prefixed uid.
     */
    public JSONObject buildUidJsonParams() {
        JSONObject jsonObject=new JSONObject();
        Context context = AppInfo.getContext();

        try {

            jsonObject.put("app_id", AppInfo.getAppId());
            jsonObject.put("device_id", DeviceUtils.getDeviceId(context));
            jsonObject.put("client_ver", Integer.toString(DeviceInfo.getVersionCode(context)));
            jsonObject.put("client_cn", "");
            jsonObject.put("client_iid", AppInfo.getClientIid());
            jsonObject.put("token", AccountManager.getInstance().getToken2());
            // The uid is prefixed with the app id; for example, app "a1" with uid 42 gives
            // "a1:42".
            jsonObject.put("uid", AppInfo.getAppId()+":"+AppInfo.getUid());
            jsonObject.put("echo_token", Long.toString(System.currentTimeMillis() / 1000));
            jsonObject.put("request_id",generateRequestId());

        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }
}
