package cn.ixtatia.hx;

import android.app.Activity;
import android.content.res.Resources;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;

/**
 * Shared state of the V1 screens: the open activities, the image loader (set up by the
 * application) with the options for head and topic pictures, the QQ instance and the package being
 * downloaded with its progress.
 */
public class ApplicationContext {
	private static ApplicationContext instance;

	/** True while a package download runs; mDownInfo is that package, mProgress its percent. */
	public static boolean isDonding;
	public static RequestPandaPackage mDownInfo;
	public static int mProgress;

	public final DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true).build();
	public final DisplayImageOptions topicOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_big).showImageForEmptyUri(R.drawable.loading_big)
			.showImageOnFail(R.drawable.loading_error).cacheInMemory(true).cacheOnDisk(true).build();
	public Integer mScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public int mScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
	private final List<Activity> activityList = new ArrayList<Activity>();
	private Tencent tencent;
	private boolean xyDw;
	private int elementPos;
	private int elementTop;

	public static synchronized ApplicationContext getInstance() {
		if (instance == null) {
			instance = new ApplicationContext();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public Tencent getTencent() {
		if (tencent == null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", GlobalApplication.getInstance());
		}
		return tencent;
	}

	/** Set when a package detail asks the material pages to open on the download page. */
	public boolean isXyDw() {
		return xyDw;
	}

	/** Where the element grid of the package screen was left: first visible position and its top. */
	public void setElementPos(int elementPos) {
		this.elementPos = elementPos;
	}

	public void setElementTop(int elementTop) {
		this.elementTop = elementTop;
	}

	public void setXyDw(boolean xyDw) {
		this.xyDw = xyDw;
	}
}
