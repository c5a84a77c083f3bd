package cn.ixtatia.hx.util.image;

import android.content.Context;

import cn.ixtatia.hx.Constants;

import java.io.File;

/**
 * Where downloaded pictures are cached (named by the hash of their URL) and where the text
 * editor's share pictures are written.
 */
public class FileCache {

	private File cacheDir;
	private File wenziDir;

	public FileCache(Context context) {
		cacheDir = new File(Constants.IMAGE_DIR);
		wenziDir = new File(Constants.WENZI_DIR);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		if (!wenziDir.exists())
			wenziDir.mkdirs();
	}

	/** The cache file of the picture at url. */
	public File getFile(String url) {
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}

	/** The picture shared to QQ / WeChat under the given name. */
	public File getWenziShareQQFile(String name) {
		return new File(wenziDir, name + ".png");
	}

	/** The picture shared to the paopao (bubble) targets under the given name. */
	public File getWenziSharePPFile(String name) {
		return new File(wenziDir, name + ".png");
	}
}
