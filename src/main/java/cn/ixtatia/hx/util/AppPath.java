package cn.ixtatia.hx.util;

/** Where the V1 filter screen writes its pictures: the folder of the head and crop pictures. */
public class AppPath {
	public static final String IMAGE_DIR = AppConfig.imageDir;
}
