// Stand-in (small working replacement) for the Easemob / Hyphenate IM SDK, which no registry serves (com.hyphenate.util.PathUtil): where chat files are kept.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public final class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();
    private File imagePath = new File(System.getProperty("java.io.tmpdir"), "hyphenate/image");

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        return imagePath;
    }
}
