/*
 * ConfigProvider backed by PrefsUtil and AppInfo. Saved strings and longs are keyed by the given
 * key plus an underscore and the current user id, so each user id keeps separate values. The
 * remaining methods return fixed values or the device model.
 */
package cmgame.sdk.core;

import android.text.TextUtils;

import cmgame.sdk.core.util.AppInfo;
import gamesdk.core.base.utils.DeviceInfo;
import cmgame.sdk.core.util.PrefsUtil;

/**
 * Config provider
 *
 */

public class SdkConfigProvider implements ConfigProvider {

    @Override
    public void saveString(String key, String value) {
        String userId = getUserId();// 支持多userid的存储
        // For example, key abc for user 42 is stored as abc_42; getString must run under the same
        // user id to read it back.
        PrefsUtil.putString(key + "_" + userId, value);
    }

    @Override
    public String getUserId() {
        return AppInfo.getUserId();
    }

    @Override
    public String getGameId() {
        return "";
    }

    @Override
    public String getGameTag() {
        return "";
    }

    @Override
    public String getString(String key, String default_key) {
        String userId = getUserId();// 支持多userid的读取
        return PrefsUtil.getString(key + "_" + userId, default_key);
    }

    @Override
    public void saveLong(String key, Long value) {
        String userId = getUserId();// 支持多userid的存储
        PrefsUtil.putLong(key + "_" + userId, value);
    }

    @Override
    public String getSdkVersion() {
        // Returns the text 21.
        return String.valueOf(21);
    }

    @Override
    public String getDeviceModel() {
        String device_model = DeviceInfo.getModel();
        // Spaces are removed, and a null or empty model becomes an empty string, so this method
        // never returns null.
        if (!TextUtils.isEmpty(device_model)) {
            device_model = device_model.replace(" ", "");
        } else {
            device_model = "";
        }
        return device_model;
    }

    @Override
    public String getPackageName() {
        return "com.example.gamesdk";
    }

    @Override
    public String getChannel() {
        return null;
    }

}
