/*
 * Static forwarder from SDK code to one ConfigProvider set through setProvider; every getter and
 * saver delegates to it unchanged. setProvider must be called first, because each method
 * dereferences provider without a null check. A later call replaces the provider for all callers.
 * CloudConfigScheduler.init installs SdkConfigProvider here.
 */
package cmgame.sdk.core;

/**
 * Holder for config provider.
 *
 */

public class ConfigProviderHolder {
    public static ConfigProvider provider;

    public static void setProvider(ConfigProvider p) {
        provider = p;
    }

    public static String getGameTag() {
        return provider.getGameTag();
    }

    public static void saveLong(String key, Long value) {
        provider.saveLong(key,value);
    }

    public static String getGameId() {
        return provider.getGameId();
    }

    public static void saveString(String key, String value) {
        provider.saveString(key,value);
    }

    public static String getDeviceModel() {
        return provider.getDeviceModel();
    }

    public static String getPackageName(){
        return provider.getPackageName();
    }

    public static String getChannel() {
        return provider.getChannel();
    }

    public static String getString(String key, String default_key) {
        return provider.getString(key,default_key);
    }

    public static String getUserId() {
        return provider.getUserId();
    }

    public static String getSdkVersion() {
        return provider.getSdkVersion();
    }

}
