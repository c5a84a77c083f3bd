/*
 * Shows one downloadable material package in a list and drives its download button and progress
 * bar. The row that owns the current download is tracked in the static progressBar and
 * downloadButton fields, together with ApplicationContext.mDownInfo, isDonding and mProgress.
 * updateProgress copies the shared progress into that bar, and refreshState resets the button when
 * called after a download. bind resets a recycled row and, when its package is the one
 * downloading, repoints the static fields at it so progress lands on the visible row. A click
 * starts a download only while none is running and the package is not marked downloaded.
 */
package cn.ixtatia.hx.ui.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;
import cn.ixtatia.hx.ui.adapter.PackageListAdapter;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.DownloadHelper;
import cn.ixtatia.hx.util.DownloadTask;
import cn.ixtatia.hx.util.UserManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NetPkgItemView extends LinearLayout {
	public RequestPandaPackage packageInfo;
	Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private PackageListAdapter adapter;
	RequestUser user;

	public NetPkgItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		user = UserManager.getUser(context);
		adapter = PackageListAdapter.Holder.get();
		imageLoader = ApplicationContext.getInstance().getImageLoader();
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zenmenia_loading)
				.showImageForEmptyUri(R.drawable.zenmenia_loading)
				.showImageOnFail(R.drawable.zenmenia_loading).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheOnDisk(true).build();
	}

	static class ViewHolder {
		ImageView pkgImg;
		TextView pkgNameTxt;
		TextView pkgDesc;
		ImageView downPkg;
		ProgressBar downProgress;
		ImageView listLine;
	}

	ViewHolder holder;

	/**
	 * Static, so code without a reference to any row can reach the active one; they point at
	 * whichever row last started or rebound the current download.
	 */
	static ProgressBar progressBar;
	static ImageView downloadButton;

	/**
	 * Does nothing until a bar has been recorded; after that it sets the bar from
	 * ApplicationContext.mProgress.
	 */
	public static void updateProgress() {
		if (progressBar != null) {
			progressBar.setProgress(ApplicationContext.mProgress);
		}
	}

	// 开始下载当前素材包
	private void startDownload() {
		holder.downPkg.setVisibility(View.GONE);
		holder.downProgress.setVisibility(View.VISIBLE);
		// The static fields and mDownInfo are recorded before the task starts, so progress updates
		// and refreshState find this row and this package.
		progressBar = holder.downProgress;
		ApplicationContext.mDownInfo = packageInfo;
		downloadButton = holder.downPkg;
		// From API 11 AsyncTask.execute runs tasks one after another on a single thread, so
		// executeOnExecutor with the thread pool is used there; that method does not exist on API
		// 10 and below, which keep plain execute.
		if (AppInfo.getSdkVersion() > 10) {
			new DownloadTask(packageInfo.getPackageUrl1080(), packageInfo.getPackageName() + ".zip")
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new DownloadTask(packageInfo.getPackageUrl1080(), packageInfo.getPackageName() + ".zip")
					.execute();
		}
		// The finish listener is set after the task is started and replaces any earlier listener.
		DownloadHelper.finishListener = new PkgDownloadListener(this);
	}

	/**
	 * Precondition: progressBar, downloadButton and mDownInfo are non-null, which holds after
	 * startDownload or a bind that matched the running package. It notifies the adapter, resets
	 * the recorded button to the enabled download image, then switches it to the done image and
	 * disables it when mDownInfo is marked downloaded.
	 */
	public final void refreshState() {
		adapter.notifyDataSetChanged();
		progressBar.setVisibility(View.GONE);
		downloadButton.setVisibility(View.VISIBLE);
		downloadButton.setImageResource(R.drawable.package_down);
		downloadButton.setEnabled(true);
		// 是否已经下载
		if (ApplicationContext.mDownInfo.getIsDown() == 1) {
			downloadButton.setImageResource(R.drawable.package_ok);
			downloadButton.setEnabled(false);
		}
	}

	public final void bind(ArrayList<RequestPandaPackage> packageInfos, RequestPandaPackage packageInfo) {
		this.packageInfo = packageInfo;
		holder.listLine.setVisibility(View.VISIBLE);
		// Package ids, not positions, decide whether this is the last entry whose divider is
		// hidden; an empty list throws here.
		if (this.packageInfo.getPackageId() == packageInfos.get(packageInfos.size() - 1).getPackageId()) {
			holder.listLine.setVisibility(View.GONE);
		}
		holder.pkgNameTxt.setText(this.packageInfo.getPackageTitle());
		holder.pkgDesc.setText(this.packageInfo.getPackageDesc());
		if (TextUtils.isEmpty(this.packageInfo.getPackageImageUrl())) {
			holder.pkgImg.setImageResource(R.drawable.button_sc_def);
		} else {
			imageLoader.displayImage(this.packageInfo.getPackageImageUrl(), holder.pkgImg,
					imageOptions);
		}
		// Every bind first restores the idle state, since the recycled row may have shown another
		// package's progress.
		holder.downProgress.setVisibility(View.GONE);
		holder.downPkg.setVisibility(View.VISIBLE);
		holder.downPkg.setImageResource(R.drawable.package_down);
		holder.downPkg.setEnabled(true);
		// 是否已经下载
		if (this.packageInfo.getIsDown() == 1) {
			holder.downPkg.setImageResource(R.drawable.package_ok);
			holder.downPkg.setEnabled(false);
		} else {
			// Only the package being downloaded gets the progress bar, and the static fields move
			// to this row so later updates reach it.
			if (ApplicationContext.isDonding
					&& ApplicationContext.mDownInfo != null
					&& ApplicationContext.mDownInfo.getPackageId() == this.packageInfo.getPackageId()) {
				holder.downPkg.setEnabled(false);
				holder.downPkg.setVisibility(View.GONE);
				holder.downProgress.setVisibility(View.VISIBLE);
				holder.downProgress.setProgress(ApplicationContext.mProgress);
				progressBar = holder.downProgress;
				downloadButton = holder.downPkg;
			}
		}
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		if (holder == null) {
			holder = new ViewHolder();
			holder.pkgImg = (ImageView) findViewById(R.id.pkgImg);
			holder.pkgImg.measure(0, 0);
			holder.pkgNameTxt = (TextView) findViewById(R.id.pkgNameTxt);
			holder.pkgDesc = (TextView) findViewById(R.id.pkgDesc);
			holder.downProgress = (ProgressBar) findViewById(R.id.downProgress);
			holder.downPkg = (ImageView) findViewById(R.id.downPkg);
			holder.downPkg.setOnClickListener(clickListener);

			holder.listLine = (ImageView) findViewById(R.id.list_line);
		}
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A second download is refused while one is running, and a package marked downloaded
			// is not fetched again.
			if (ApplicationContext.isDonding) {
				return;
			}
			if (packageInfo.getIsDown() == 1) {
				return;
			}
			startDownload();
		}
	};
}
