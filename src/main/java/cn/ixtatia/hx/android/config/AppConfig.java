package cn.ixtatia.hx.android.config;

/**
 * The older editor's element list mode: "mydown" while the user's downloaded packages are listed.
 * Nothing in this version sets it.
 */
public class AppConfig {

	public static String mode = "";
}
