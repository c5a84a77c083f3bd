package cmgame.sdk.core.util;

import java.io.File;

/**
 * Joins path parts with the file separator; the result ends with one, so a file name can follow.
 */
public class PathUtils {

    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
            if (!part.endsWith(File.separator)) {
                sb.append(File.separator);
            }
        }
        return sb.toString();
    }
}
