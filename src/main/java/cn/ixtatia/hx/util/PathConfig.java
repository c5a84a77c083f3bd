package cn.ixtatia.hx.util;

import cn.ixtatia.hx.AppPaths;

/** Where the V1 screens keep their files: the app's folder. */
public class PathConfig {
	public static String rootPath = AppPaths.rootDir;
}
