package cmgame.sdk.core;

/**
 * Where the SDK's cloud config is fetched from.
 */
public class ConfigSource {

    public static String getLocation() {
        return "https://config.example/gamesdk/default/cmgamesdk_cloud_config.json";
    }
}
