package cn.ixtatia.hx.download;

import android.content.Context;
import android.os.AsyncTask;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;
import cn.ixtatia.hx.util.DownloadHelper;
import cn.ixtatia.hx.util.DownloadTask;

/** Downloads a package (its zip) for a screen; the listener hears the progress and the end. */
public class PackageLoader {
	private final Context context;

	public PackageLoader(Context context) {
		this.context = context;
	}

	public void load(RequestPandaPackage pkg, DownloadHelper.FinishListener listener) {
		ApplicationContext.mDownInfo = pkg;
		DownloadHelper.finishListener = listener;
		new DownloadTask(pkg.getPackageUrl1080(), pkg.getPackageName() + ".zip").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
