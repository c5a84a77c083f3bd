package cmgame.sdk.core;

/**
 * Interface for the config provider.Outer class should implement it to provide
 * configuration info need by SDK.
 *
 */
public interface ConfigProvider {
    /**
     *   获取游戏id
     */
    String getGameId();

    /**
     * 获取游戏Tag
     */
    String getGameTag();

    /**
     * 获取品牌型号
     */
    String getDeviceModel();

    /**
     * 保存 long
     */
    void saveLong(String key, Long value);

    /**
     * 保存 String
     */
    void saveString(String key, String value);

    /**
     * 获取渠道
     */
    String getChannel();

    /**
     * 获取包名
     */
    String getPackageName();

    /**
     * 读取 String
     */
    String getString(String key, String default_key);

    /**
     * 获取用户id
     */
    String getUserId();

    /**
     * 获取sdk 的版本
     */
    String getSdkVersion();


}
