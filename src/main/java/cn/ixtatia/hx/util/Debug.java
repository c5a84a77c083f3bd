/*
 * Static logging hooks that accept any object and do nothing with it.
 */
package cn.ixtatia.hx.util;

public class Debug {

	public static void Log(Object log) {
	}

	public static void LogInfo(Object log) {
	}
}
