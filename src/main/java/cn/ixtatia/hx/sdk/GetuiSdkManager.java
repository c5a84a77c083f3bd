package cn.ixtatia.hx.sdk;

import android.content.Context;
import android.text.TextUtils;

import cn.ixtatia.hx.AppPrefs;

import com.igexin.sdk.PushManager;

/**
 * Keeps the Getui client id in the app's prefs, where requests read it ("cid"). Push itself is
 * started by WelcomeActivity once the user has agreed; this only picks up an id it already has.
 */
public class GetuiSdkManager {
    private static final GetuiSdkManager instance = new GetuiSdkManager();

    public static GetuiSdkManager getInstance() {
        return instance;
    }

    /**
     * @param clientId a known client id, or null to take the one the push SDK holds
     */
    public void doOnCreate(Context context, String clientId) {
        if (TextUtils.isEmpty(clientId))
            clientId = PushManager.getInstance().getClientid(context);
        if (!TextUtils.isEmpty(clientId))
            AppPrefs.setClientId(clientId);
    }
}
