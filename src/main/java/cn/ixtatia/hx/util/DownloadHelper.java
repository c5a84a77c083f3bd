package cn.ixtatia.hx.util;

/** The listener of the package download running now (one at a time). */
public class DownloadHelper {
	/** Told the progress (0 to 100) and the end of a download. */
	public interface FinishListener {
		void onProgress(int progress);

		void onFinish(boolean ok);
	}

	public static FinishListener finishListener;
}
