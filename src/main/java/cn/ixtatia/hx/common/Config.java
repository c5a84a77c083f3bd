package cn.ixtatia.hx.common;

import cn.ixtatia.hx.AppPaths;

/** V1 settings: where downloaded update APKs are kept. */
public class Config {
    public static final String DOWNLOAD_DIR = AppPaths.rootDir + "download/";
}
