/*
 * A list row for one downloadable package, showing its image, title and description, plus either a
 * download button or a progress bar while a download runs. Download state lives in static fields:
 * GlobalApplication's isDownloading, downloadingPackage and downloadProgress, and this class's
 * downPro and downPkg. bind reassigns downPro and downPkg whenever it meets the downloading
 * package, so updates reach whichever view currently shows it. Tapping the button calls downPkg.
 * That starts an HttpDownUtil task and registers callbacks that update progress, mark the package
 * downloaded, report it through PkgDownNotice, optionally unzip it, and finally refresh the
 * adapter obtained from ElementPkgAdapter.INSTANCE.
 */
package cn.ixtatia.hx.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.HttpDownUtil;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
import cn.ixtatia.hx.util.http.fromHx.Util;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUser;
import cn.ixtatia.hx.util.http.fromHx.bean.db.RequestPandaPackage;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NetPkgItemView extends LinearLayout {

    public static final String TAG = "NetPkgItemView";

    public static final int UPDATE_PROGRESS = 1;
    /**
     * Set by bind; downPkg and its download callbacks read it.
     */
    public RequestPandaPackage mInfo;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    
    private ViewHolder mHolder;
    public NetPkgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mUser = UserManager.getUser();
        // This requires an ElementPkgAdapter to have been constructed before any row is inflated;
        // otherwise INSTANCE is null here.
        mAdapter = ElementPkgAdapter.INSTANCE.getAdapter();
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        // The same placeholder is used while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk, and RGB_565 uses half the bytes per pixel of ARGB_8888.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_empty_photo)
        .showImageForEmptyUri(R.drawable.ic_empty_photo)
        .showImageOnFail(R.drawable.ic_empty_photo).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
        .considerExifParams(false).build();

    }

    private ElementPkgAdapter mAdapter;

    Context mContext;
    RequestUser mUser;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs after the children are inflated, so bind can rely on the holder's
        // views existing.
        if (mHolder == null) {
            mHolder = new ViewHolder();
            mHolder.pkgImg = (ImageView) findViewById(R.id.pkg_img);
            mHolder.pkgImg.measure(0, 0);
            mHolder.pkgName = (TextView) findViewById(R.id.pkg_name);
            mHolder.pkgDesc = (TextView) findViewById(R.id.pkg_desc);
            mHolder.downPro = (ProgressBar) findViewById(R.id.down_progress);
            mHolder.downPkg = (ImageView) findViewById(R.id.ic_down_pkg);
            // mListener is a field initializer, so it is already set when inflation finishes after
            // construction.
            mHolder.downPkg.setOnClickListener(mListener);
            mHolder.list_line=(ImageView) findViewById(R.id.list_line);
        }
    }

    public void bind(final java.util.List<RequestPandaPackage> data, RequestPandaPackage mInfo) {
        this.mInfo = mInfo;
        // Rows are recycled, so the divider is first made visible and then hidden only for the row
        // whose package id matches the list's last element; the list must therefore be non-empty.
        mHolder.list_line.setVisibility(View.VISIBLE);
        if(this.mInfo.getPackageId()==data.get(data.size()-1).getPackageId()){
            mHolder.list_line.setVisibility(View.GONE);
        }
        mHolder.pkgName.setText(this.mInfo.getPackageTitle());
        mHolder.pkgDesc.setText(this.mInfo.getPackageDesc());

        if (TextUtils.isEmpty(this.mInfo.getPackageImageUrl())) {
            mHolder.pkgImg.setImageResource(R.drawable.default_small);
        } else {
            imageLoader.displayImage(this.mInfo.getPackageImageUrl(), mHolder.pkgImg, options);
        }
        // Resets the button to its default downloadable state before picking one of three states:
        // already downloaded (disabled downed icon), currently downloading (progress bar at the
        // current progress), or downloadable.
        mHolder.downPro.setVisibility(View.GONE);
        mHolder.downPkg.setVisibility(View.VISIBLE);
        mHolder.downPkg.setImageResource(R.drawable.list_downnet_button);
        mHolder.downPkg.setEnabled(true);

        if (this.mInfo.getIsDown() == 1) {
            mHolder.downPkg.setImageResource(R.drawable.list_downed_button);
            mHolder.downPkg.setEnabled(false);
        } else if (GlobalApplication.isDownloading
                && GlobalApplication.downloadingPackage != null
                && GlobalApplication.downloadingPackage.getPackageId() == this.mInfo
                        .getPackageId()) {
            mHolder.downPkg.setEnabled(false);
            mHolder.downPkg.setVisibility(View.GONE);
            mHolder.downPro.setVisibility(View.VISIBLE);
            mHolder.downPro.setProgress(GlobalApplication.downloadProgress);
            // Points the static references at this row so notifyProgress and notifyDataSetChanged
            // update the view now showing the download.
            downPro = mHolder.downPro;
            downPkg = mHolder.downPkg;
        }

    }

    // views of the item whose package is being downloaded
    static ProgressBar downPro;
    static ImageView downPkg;

    /**
     * Refreshes the adapter and then restores the tracked row's button. It relies on downPro,
     * downPkg and downloadingPackage having been set by downPkg or bind.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        downPro.setVisibility(View.GONE);
        downPkg.setVisibility(View.VISIBLE);
        downPkg.setImageResource(R.drawable.list_downnet_button);
        downPkg.setEnabled(true);
        // A finished download has isDown set to 1, so the button turns into the disabled downed
        // icon.
        if (GlobalApplication.downloadingPackage.getIsDown() == 1) {
            downPkg.setImageResource(R.drawable.list_downed_button);
            downPkg.setEnabled(false);
        }
    }

    public void notifyProgress() {
        // downPro stays null until some row has started or displayed a download.
        if (downPro != null) {

            downPro.setProgress(GlobalApplication.downloadProgress);
        }
    }

    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ic_down_pkg:
                // Only one download runs at a time: if one is in progress, a tip is shown instead
                // of starting another.
                if (!GlobalApplication.getInstance().isActionBlocked(mContext)) {
                    if (GlobalApplication.isDownloading) {
                        cn.ixtatia.hx.util.Util.showTip("当前已有下载任务", false);
                    } else {
                        downPkg();
                    }
                }
                break;

            default:
                break;
            }
        }
    };

    @SuppressLint("NewApi")
    final void downPkg() {
        // The static state is set before the task starts, so a second click is refused and
        // rebinding shows this row as downloading.
        mHolder.downPkg.setVisibility(View.GONE);
        mHolder.downPro.setVisibility(View.VISIBLE);
        downPro = mHolder.downPro;
        GlobalApplication.downloadingPackage = mInfo;
        downPkg = mHolder.downPkg;
        GlobalApplication.isDownloading = true;
        // From API 11, execute() runs AsyncTasks one after another, so the thread pool executor is
        // chosen to let the download run alongside other tasks.
        if (Util.getSdkVersion() > 10) {
            new HttpDownUtil.DownFileByAsyncTask(mInfo.getPackageUrl1080(),
                    mInfo.getPackageName() + ".zip").executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new HttpDownUtil.DownFileByAsyncTask(mInfo.getPackageUrl1080(),
                    mInfo.getPackageName() + ".zip").execute();
        }
        HttpDownUtil.setListener(new HttpDownUtil.DownStateListener() {

            @Override
            public void onProgress(int progress) {
                // isDownloading is already set when the task starts; it stays true here.
                GlobalApplication.isDownloading = true;
                // The UI is touched only when the percentage changes; for example, reports of 42,
                // 42, 43 update the bar twice.
                if (GlobalApplication.downloadProgress != progress) {
                    GlobalApplication.downloadProgress = progress;
                    notifyProgress();
                }
            }

            @Override
            public void onDownSuccess(String url) {
                // PkgDownNotice reads downloadingPackage in the background, and that field is not
                // cleared here.
                if (Util.getSdkVersion() > 10) {
                    new PkgDownNotice().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new PkgDownNotice().execute();
                }
                // Clears the busy flag, marks the package downloaded with the current time, and
                // resets progress to 0 so the next download starts from zero.
                GlobalApplication.isDownloading = false;
                GlobalApplication.downloadingPackage.setIsDown(1);
                GlobalApplication.downloadingPackage
                        .setDowntime(System.currentTimeMillis());
                GlobalApplication.downloadProgress = 0;
                // When Util.checkPkgIsXyUn accepts the package, it is unzipped first, and only if
                // the hosting Activity is not finishing. In that finishing case no refresh happens
                // at all. Other packages refresh at once.
                if (Util.checkPkgIsXyUn(mInfo)) {
                    if (!((Activity) mContext).isFinishing()) {
                        cn.ixtatia.hx.util.Util.showTip("数据准备中…", false);
                        // mContext must be an Activity. Both outcomes post the same refresh
                        // through runOnUiThread so the views are changed on the main thread.
                        Util.unZip(mContext, mInfo,
                                new Util.UnZipListener() {

                                    @Override
                                    public void onSuccess() {
                                        ((Activity) mContext)
                                        .runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                notifyDataSetChanged();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onFail() {
                                        ((Activity) mContext)
                                        .runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                notifyDataSetChanged();
                                            }
                                        });

                                    }
                                });
                    }
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onDownFail() {
                GlobalApplication.isDownloading = false;
                // Deletes the partially written zip at the download path before the row is reset.
                FileUtil.fileIsExistActionDel(FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD
                        + mInfo.getPackageName() + ".zip");
                cn.ixtatia.hx.util.Util.showTip(R.string.tip_down_fail, false);
                GlobalApplication.downloadProgress = 0;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Reports a finished download to the server with the user id and package id. It returns null
     * when there is no user or no downloading package, and the result is not used.
     */
    class PkgDownNotice extends AsyncTask<Long, Void, RequestInfo> {

        @Override
        protected RequestInfo doInBackground(Long... params) {
            if (mUser != null && GlobalApplication.downloadingPackage != null) {
                return HttpServer.pkgDownNotice(mUser.getUserid(),
                        GlobalApplication.downloadingPackage.getPackageId());
            }
            return null;
        }

        @Override
        protected void onPostExecute(RequestInfo result) {
            super.onPostExecute(result);
        }
    }

    static class ViewHolder {
        TextView pkgName;
        TextView pkgDesc;
        ImageView pkgImg;
        ProgressBar downPro;
        ImageView downPkg;
        ImageView list_line;
    }
}
