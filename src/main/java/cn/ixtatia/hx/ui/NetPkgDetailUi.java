/*
 * A detail screen for one downloadable package, received as the "request_panda_package" extra. It
 * shows the cover, size, description, four category counts and up to four preview items per
 * category (scene, role, prop, text). onCreate marks the package as downloaded when LocalStore
 * holds a record for its id. It then sizes the cover and the four horizontal lists from the screen
 * width, labels the button from the download state, calls showPackage and starts a
 * PackageDetailTask. NetPkgHandler, NetPkgClickListener and the static helpers runDownload,
 * openZenmeNia and setDownloaded all act on this activity's package-level fields.
 */
package cn.ixtatia.hx.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;
import cn.ixtatia.hx.ui.fragment.PackageListFragment;
import cn.ixtatia.hx.android.widget.HorizontalListView;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.ListUtil;
import cn.ixtatia.hx.util.PackagePref;
import cn.ixtatia.hx.util.UserManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.LocalStore;

import java.util.List;

/**
 * @ClassName: NetPkgDetailUi
 */

@SuppressLint({ "InlinedApi", "NewApi" }) public class NetPkgDetailUi extends BaseUi
{
	// Reassigned on each onCreate, so other classes post to the most recent instance.
	public static Handler handler;
	private ImageView coverImage;
	private TextView titleView;
	private TextView authorView;
	private TextView descView;
	private TextView sceneCountText;
	private TextView roleCountText;
	private TextView propCountText;
	private TextView textCountText;

	// These package-level fields are read and changed by the handler, the click listener and the
	// static helpers.
	Button downloadBtn;
	ProgressBar progressBar;
	TextView progressText;
	HorizontalListView sceneList;
	HorizontalListView roleList;
	HorizontalListView propList;

	HorizontalListView textList;
	cn.ixtatia.hx.ui.adapter.PackageAdapter adapter;
	RequestPandaPackage pandaPackage;

	List<Activity> activities;
	RequestUser user;

	private DisplayImageOptions imageOptions;
	private ImageLoader imageLoader;
	cn.ixtatia.hx.download.PackageLoader loader;
	// Becomes true when LocalStore already records the package, or when setDownloaded is called.
	boolean downloaded = false;

	// Does nothing when pandaPackage is null, which happens when the extra is absent.
	final void showPackage()
	{
		if (pandaPackage != null)
		{
			titleView.setText(pandaPackage.getPackageTitle());
			// authorView shows the package size followed by " M", so a size of 12 reads "12 M".
			authorView.setText(new StringBuilder(String.valueOf(pandaPackage.getPackageSize()))
					.append(" M").toString());
			descView.setText(pandaPackage.getPackageDesc());
			pandaPackage.setCjlist(pandaPackage.getCjlist());
			pandaPackage.setJslist(pandaPackage.getJslist());
			pandaPackage.setDjlist(pandaPackage.getDjlist());
			pandaPackage.setDblist(pandaPackage.getDblist());
			sceneCountText.setText("场景（" + pandaPackage.getElement_cj_num() + "个）");
			roleCountText.setText("角色（" + pandaPackage.getElement_js_num() + "个）");
			propCountText.setText("道具（" + pandaPackage.getElement_dj_num() + "个）");
			textCountText.setText("文字（" + pandaPackage.getElement_db_num() + "个）");
			imageLoader.displayImage(pandaPackage.getPackageLargeimgUrl(), coverImage, imageOptions);
			// Each category previews at most its first four items. For example, 7 scenes show
			// items 0 to 3 through subList, which is a view of the original list. An empty list
			// leaves that row untouched.
			if (!ListUtil.isEmpty(pandaPackage.getCjlist()))
			{
				if (pandaPackage.getCjlist().size() > 4)
					showSceneItems(pandaPackage.getCjlist().subList(0, 4));
				else
					showSceneItems(pandaPackage.getCjlist());
			}

			if (!ListUtil.isEmpty(pandaPackage.getJslist()))
			{
				if (pandaPackage.getJslist().size() > 4)
					showRoleItems(pandaPackage.getJslist().subList(0, 4));
				else
					showRoleItems(pandaPackage.getJslist());
			}
			if (!ListUtil.isEmpty(pandaPackage.getDjlist()))
			{
				if (pandaPackage.getDjlist().size() > 4)
					showPropItems(pandaPackage.getDjlist().subList(0, 4));
				else
					showPropItems(pandaPackage.getDjlist());
			}
			if (!ListUtil.isEmpty(pandaPackage.getDblist()))
			{
				if (pandaPackage.getDblist().size() > 4)
					showTextItems(pandaPackage.getDblist().subList(0, 4));
				else
					showTextItems(pandaPackage.getDblist());
			}
		}
	}

	// The PackageLoader is created on the first call and reused after that. The work itself runs
	// in a DownloadRunnable on the UI thread, with flag passed through.
	static void runDownload(NetPkgDetailUi ui, boolean flag)
	{
		if (ui.loader == null)
		{
			ui.loader = new cn.ixtatia.hx.download.PackageLoader(ui.context);
		}
		ui.runOnUiThread(new DownloadRunnable(ui, flag));
	}

	// runOnUiThread runs the runnable at once when called on the UI thread, and otherwise posts
	// it.
	private void showSceneItems(final List<String> items)
	{
		runOnUiThread(new SceneItemsRunnable(this, items));
	}

	private void showRoleItems(final List<String> items)
	{
		runOnUiThread(new RoleItemsRunnable(this, items));
	}

	// Returns to an open ZenmeNiaUi if there is one, otherwise starts a new one
	static void openZenmeNia(NetPkgDetailUi ui)
	{
		// Scans the application's shared activity list for an open ZenmeNiaUi.
		boolean hasZenmeNia = false;
		for (Activity activity : ui.activities)
		{
			if (activity instanceof ZenmeNiaUi)
			{
				hasZenmeNia = true;
				break;
			}
		}
		if (hasZenmeNia)
		{
			// This path closes any MatterDownUi and SearchElementUi screens. It sends message 1 to
			// MatterGroupUi, and message 1 with the package to PackageListFragment. It then
			// finishes this screen. The static handlers are null-checked because they are set only
			// while their owners exist.
			for (Activity activity : ui.activities)
			{
				if (activity instanceof MatterDownUi)
				{
					activity.finish();
				}
				if (activity instanceof SearchElementUi)
				{
					activity.finish();
				}
			}
			if (MatterGroupUi.refreshHandler != null)
			{
				MatterGroupUi.refreshHandler.obtainMessage(1).sendToTarget();
			}
			if (PackageListFragment.handler != null)
			{
				PackageListFragment.handler.obtainMessage(1, ui.pandaPackage).sendToTarget();
			}
			ui.finish();
			return;
		}
		// The package name is saved before ZenmeNiaUi starts, together with the "is_check_pkg" extra.
		PackagePref.save(ui.context, ui.pandaPackage.getPackageName());
		// The application-wide flag is set before the new ZenmeNiaUi starts.
		ApplicationContext.getInstance().setXyDw(true);
		Intent intent = new Intent(ui.context, ZenmeNiaUi.class);
		intent.putExtra("is_check_pkg", true);
		intent.putExtra("zenmenia_type", 0);
		ActivityJumper.INSCANCE.startActivity(ui.context, intent);
	}

	private void showPropItems(final List<String> items)
	{
		runOnUiThread(new PropItemsRunnable(this, items));
	}

	private void showTextItems(final List<String> items)
	{
		runOnUiThread(new TextItemsRunnable(this, items));
	}

	static void setDownloaded(NetPkgDetailUi ui)
	{
		ui.downloaded = true;
	}

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_netpkg_detail);
		user = UserManager.getUser(context);
		// The extra is read twice, first to test for it and then to cast it.
		if (getIntent().getSerializableExtra("request_panda_package") != null)
		{
			pandaPackage = (RequestPandaPackage) getIntent().getSerializableExtra(
					"request_panda_package");
			if (pandaPackage != null)
			{
				// A stored record for this package id marks the package as downloaded and copies
				// that record's download time.
				RequestPandaPackage rpp = LocalStore.getInstance().findPackage(pandaPackage.getPackageId(), 1);
				if (rpp != null)
				{
					pandaPackage.setIsDown(1);
					pandaPackage.setDowntime(rpp.getDowntime());
				}
			}
		}
		// The application's shared list, which openZenmeNia later walks.
		activities = ApplicationContext.getInstance().getActivityList();
		handler = new NetPkgHandler(this);

		imageLoader = ApplicationContext.getInstance().getImageLoader();
		// pkg_big is shown while the image loads, for an empty URL and on failure. RGB_565 uses
		// half the memory per pixel of ARGB_8888, and results are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pkg_big)
				.showImageForEmptyUri(R.drawable.pkg_big).showImageOnFail(R.drawable.pkg_big).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.cacheOnDisk(true).build();
		coverImage = (ImageView) findViewById(R.id.pkgFmImg);
		titleView = (TextView) findViewById(R.id.pkgTitle);
		authorView = (TextView) findViewById(R.id.pkgAutor);
		descView = (TextView) findViewById(R.id.pkgDesc);
		downloadBtn = (Button) findViewById(R.id.pkgBtn);
		downloadBtn.setVisibility(View.VISIBLE);
		downloadBtn.setOnClickListener(clickListener);
		progressBar = (ProgressBar) findViewById(R.id.downProgress);
		progressBar.setVisibility(View.GONE);
		progressText = (TextView) findViewById(R.id.downProTxt);
		progressText.setVisibility(View.GONE);
		sceneCountText = (TextView) findViewById(R.id.cjTxt);
		roleCountText = (TextView) findViewById(R.id.jsTxt);
		propCountText = (TextView) findViewById(R.id.djTxt);
		textCountText = (TextView) findViewById(R.id.wzTxt);
		ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
		// The cover is the screen width minus 24dp, and its height is 0.38 of that width. For
		// example, a 720px screen at density 2 gives 672px wide and 255px high.
		coverParams.width = ApplicationContext.getInstance().mScreenWidth.intValue()
				- AppInfo.dip2px(context, 24);
		coverParams.height = (int) (0.38F * coverParams.width);
		coverImage.setLayoutParams(coverParams);

		// The list margin in dp is chosen from the screen width in pixels. Widths of 600 to 720
		// give 15, 480 to 599 give 12, exactly 800 gives 20, and 801 to 1080 give 5. Any other
		// width, such as 721 to 799 or above 1080, keeps 10.
		int margin = 10;
		if (600 <= ApplicationContext.getInstance().mScreenWidth.intValue()
				&& ApplicationContext.getInstance().mScreenWidth.intValue() <= 720)
		{
			margin = 15;
		}
		else if (480 <= ApplicationContext.getInstance().mScreenWidth.intValue()
				&& ApplicationContext.getInstance().mScreenWidth.intValue() < 600)
		{
			margin = 12;
		}
		else if (ApplicationContext.getInstance().mScreenWidth.intValue() == 800)
		{
			margin = 20;
		}
		else if (ApplicationContext.getInstance().mScreenWidth.intValue() > 800
				&& ApplicationContext.getInstance().mScreenWidth.intValue() <= 1080)
			margin = 5;

		sceneList = (HorizontalListView) findViewById(R.id.cjGly);
		// The cast requires each list's parent in the layout to be a FrameLayout.
		FrameLayout.LayoutParams sceneParams = (FrameLayout.LayoutParams) sceneList
				.getLayoutParams();
		sceneParams.gravity = Gravity.CENTER;
		sceneParams.setMargins(AppInfo.dip2px(context, margin), 0, AppInfo.dip2px(context, margin), 0);
		sceneList.setLayoutParams(sceneParams);

		roleList = (HorizontalListView) findViewById(R.id.jsGly);
		FrameLayout.LayoutParams roleParams = (FrameLayout.LayoutParams) roleList
				.getLayoutParams();
		roleParams.gravity = Gravity.CENTER;
		roleParams.setMargins(AppInfo.dip2px(context, margin), 0, AppInfo.dip2px(context, margin), 0);
		roleList.setLayoutParams(roleParams);

		propList = (HorizontalListView) findViewById(R.id.djGly);
		FrameLayout.LayoutParams propParams = (FrameLayout.LayoutParams) propList
				.getLayoutParams();
		propParams.gravity = Gravity.CENTER;
		propParams.setMargins(AppInfo.dip2px(context, margin), 0, AppInfo.dip2px(context, margin), 0);
		propList.setLayoutParams(propParams);

		textList = (HorizontalListView) findViewById(R.id.wzGly);
		FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) textList
				.getLayoutParams();
		textParams.gravity = Gravity.CENTER;
		textParams.setMargins(AppInfo.dip2px(context, margin), 0, AppInfo.dip2px(context, margin), 0);
		textList.setLayoutParams(textParams);

		if (pandaPackage != null)
		{
			// Because of the short-circuit &&, mDownInfo is read only while a download is running.
			// If that download is this package, matched by id, the button is disabled. Otherwise
			// the button offers "下载", or "拼搭" when the package is already downloaded.
			if (ApplicationContext.isDonding
					&& ApplicationContext.mDownInfo.getPackageId() == pandaPackage.getPackageId())
			{
				downloadBtn.setEnabled(false);
				downloadBtn.setText("下载中…");
			}
			else
			{
				downloadBtn.setText("下载");
				if (pandaPackage.getIsDown() == 1)
				{
					downloaded = true;
					downloadBtn.setText("拼搭");
				}
			}
		}
		// showPackage draws from the intent data before the detail task runs, and it returns early
		// on a null package.
		showPackage();
		// The detail task starts only when a package exists. On SDK versions above 10 it runs on
		// the parallel pool.
		if (pandaPackage != null)
			if(AppInfo.getSdkVersion()>10)new PackageDetailTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else new PackageDetailTask(this).execute();
	}

	// Field initializers run before onCreate, so this listener is non-null when the button
	// registers it.
	private View.OnClickListener clickListener = new NetPkgClickListener(this);
}
