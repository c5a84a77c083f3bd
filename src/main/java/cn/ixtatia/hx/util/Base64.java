package cn.ixtatia.hx.util;

/**
 * The app's copy of the platform's Base64 (same flags, e.g. 0 = DEFAULT); text sent to the older
 * server is encoded with it.
 */
public class Base64 {
    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
