package app.common.base;

/**
 * App-wide switches. isDebug turns on full logging of network bodies.
 */
public class AppRegistry {
    public static boolean isDebug = false;
}
