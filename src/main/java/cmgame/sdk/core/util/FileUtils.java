package cmgame.sdk.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's cache files: its folder in the app's files, and writing a text file there.
 */
public class FileUtils {

    /** The SDK's folder, made when missing; null without a context or when it can't be made. */
    public static File getDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "cmgamesdk");
        return dir.exists() || dir.mkdirs() ? dir : null;
    }

    public static void write(String path, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
