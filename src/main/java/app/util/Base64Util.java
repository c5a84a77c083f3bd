package app.util;

import android.util.Base64;

/**
 * Base64 text of binary data.
 */
public class Base64Util {

    /**
     * flags are android.util.Base64's (0: DEFAULT).
     */
    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
