package cn.ixtatia.hx.util;

import android.content.Context;

/** The package the editor opens with: kept as the last package, which the package screen restores. */
public class PackagePref {
	public static void save(Context context, String packageName) {
		AppPrefs.saveLastPackage(context, packageName);
	}
}
