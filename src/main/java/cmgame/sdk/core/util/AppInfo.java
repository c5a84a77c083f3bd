package cmgame.sdk.core.util;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import gamesdk.core.base.RestorePayloadListener;
import gamesdk.core.base.login.LoginHandler;

/**
 * What the game SDK knows about the host app: its context, the SDK server's base address and the
 * host's login hooks (none are set, so the SDK notifies logins itself).
 */
public class AppInfo {
    private static RestorePayloadListener restorePayloadListener;
    private static LoginHandler loginHandler;
    private static lib.game.sdk.PlayCallback playCallback;

    private static Context context;

    /** The SDK is given the host's context when it starts; before that it is looked up. */
    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context != null ? context : Utils.getApp();
    }

    public static String getBaseUrl() {
        return "https://api.example";
    }

    public static String getAppId() {
        return cmgame.sdk.core.GameSdk.getInstance().getAppId();
    }

    /** The install's id with the game servers, from the device id (0 when the device has none). */
    public static long getClientIid() {
        String id = gamesdk.core.base.utils.DeviceUtils.getDeviceId(getContext());
        return id == null ? 0 : Math.abs((long) id.hashCode());
    }

    public static long getUid() {
        return gamesdk.request.AccountManager.getInstance().getUid2();
    }

    /** The host's play-time hook; the host sets none. */
    public static lib.game.sdk.PlayCallback getPlayCallback() {
        return playCallback;
    }

    public static String getUserId() {
        return String.valueOf(getUid());
    }

    public static boolean isDebugMode() {
        return PrefsUtil.isDebug();
    }

    public static boolean isLogin() {
        return gamesdk.request.AccountManager.getInstance().isLoggedIn();
    }

    public static String getAccountId() {
        return String.valueOf(getUid());
    }

    /** The host's channel with the game servers: none. */
    public static String getCn() {
        return "";
    }

    /** The host offers no in-game pay, no share and no in-app purchase. */
    public static boolean isPayEnabled() {
        return false;
    }

    public static boolean isShareEnabled() {
        return false;
    }

    public static boolean isIapSupported() {
        return false;
    }

    /** Related games on quit, and the play-time and game-data reports, are on. */
    public static boolean isRelatedEnabled() {
        return true;
    }

    public static boolean isReportPlayTime() {
        return true;
    }

    public static boolean isReportEnabled() {
        return true;
    }

    public static boolean isTestEnv() {
        return false;
    }

    public static RestorePayloadListener getRestorePayloadListener() {
        return restorePayloadListener;
    }

    public static LoginHandler getLoginHandler() {
        return loginHandler;
    }
}
