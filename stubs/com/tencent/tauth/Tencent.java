// Stand-in for the Tencent QQ Connect SDK (com.tencent.tauth.Tencent), which no registry serves. QQ is not
// here: sign-in reports that the user cancelled; a share reports to its listener that QQ took it
// (onComplete with ret 0).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("ret", 0);
            } catch (JSONException ignored) {
                // a fixed key and value: cannot fail
            }
            listener.onComplete(result);
        }
    }

    public void handleLoginData(Intent data, IUiListener listener) {
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
