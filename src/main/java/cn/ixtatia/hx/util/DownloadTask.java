/*
 * onPreExecute raises the downloading flag and zeroes progress. doInBackground runs
 * HttpDownUtil.downFile with a listener that records success and publishes progress. onPostExecute
 * clears the flag, stores the package on success and tells the finish listener.
 */
package cn.ixtatia.hx.util;

import android.os.AsyncTask;

import cn.ixtatia.hx.ApplicationContext;
import net.tsz.afinal.LocalStore;

/**
 * Downloads the package ApplicationContext.mDownInfo names (its zip) into the download folder.
 * Progress goes to ApplicationContext.mProgress; when done the package is stored as downloaded.
 * DownloadHelper.finishListener hears both.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
	private final String url;
	private final String fileName;

	public DownloadTask(String url, String fileName) {
		this.url = url;
		this.fileName = fileName;
	}

	@Override
	protected void onPreExecute() {
		ApplicationContext.isDonding = true;
		ApplicationContext.mProgress = 0;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// The listener is an anonymous class and cannot assign a local, so the outcome goes in a
		// one-element array.
		final boolean[] ok = {false};
		// The stop flag is cleared first, so a stop left over from an earlier download does not
		// end this one.
		HttpDownUtil.isStopDown = false;
		HttpDownUtil.setListener(new HttpDownUtil.DownStateListener() {
			@Override
			public void onDownSuccess(String filePath) {
				ok[0] = true;
			}

			@Override
			public void onDownFail() {
				ok[0] = false;
			}

			@Override
			public void onProgress(int progress) {
				publishProgress(progress);
			}
		});
		// The result is whatever the listener recorded by the time downFile returns.
		HttpDownUtil.downFile(url, fileName);
		return ok[0];
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		ApplicationContext.mProgress = values[0];
		if (DownloadHelper.finishListener != null) {
			DownloadHelper.finishListener.onProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		// The flag is cleared on failure too.
		ApplicationContext.isDonding = false;
		// When mDownInfo is null nothing is stored, but the listener still hears the outcome.
		if (ok && ApplicationContext.mDownInfo != null) {
			ApplicationContext.mDownInfo.setIsDown(1);
			ApplicationContext.mDownInfo.setDowntime(System.currentTimeMillis());
			LocalStore.getInstance().savePackage(ApplicationContext.mDownInfo);
		}
		if (DownloadHelper.finishListener != null) {
			DownloadHelper.finishListener.onFinish(ok);
		}
	}
}
