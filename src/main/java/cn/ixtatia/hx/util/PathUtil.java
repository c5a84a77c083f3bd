package cn.ixtatia.hx.util;

/** Where the V1 canvas pictures lie: a bare file name (as drafts keep it) is in the cache folder. */
public class PathUtil {
	public static String getFilePath(String path) {
		if (path == null || path.startsWith("/")) {
			return path;
		}
		return AppConfig.cachePath + path;
	}
}
