package cmgame.sdk.core.util;

import android.text.TextUtils;

public class TokenUtils {

    /** A game token is valid when it is not empty. */
    public static boolean isValid(String token) {
        return !TextUtils.isEmpty(token);
    }
}
