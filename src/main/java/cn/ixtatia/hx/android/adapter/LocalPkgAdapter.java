/*
 * Shows package entries with a cover image and title, and in edit mode makes deletable entries
 * wobble and shows a delete icon on them. Four reserved package names get bundled icons and never
 * become deletable; other entries load their cover from a URL. The static mIsShake flag and mCount
 * counter are shared by every instance. Deleting asks for confirmation, then clears the entry's
 * download fields and asks PackageDataHolder to refresh.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.PackageDataHolder;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.bean.db.RequestPandaPackage;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LocalPkgAdapter extends BaseAdapter {

	private List<RequestPandaPackage> mPackages;

	private Context mContext;

	// 图片资源管理器
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	/**
	 * Keeps the caller's list itself, not a copy, so edits to it appear when rows are next bound.
	 */
	public LocalPkgAdapter(Context context, List<RequestPandaPackage> packages) {
		this.mContext = context;
		this.mPackages = packages;
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		options = GlobalApplication.getInstance().coverNoRoundOptions;
	}

	public List<RequestPandaPackage> getmPackages() {
		return mPackages;
	}

	/**
	 * Swaps the list reference without notifying the view; the new list appears when rows are next
	 * bound.
	 */
	public void setmPackages(List<RequestPandaPackage> mPackages) {
		this.mPackages = mPackages;
	}

	@Override
	public int getCount() {
		return mPackages == null ? 0 : mPackages.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mPackages == null ? null : mPackages.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.row_zenmenia_case, null);
			holder.pkgItemView = (LinearLayout) convertView
					.findViewById(R.id.pkgItemView);
			holder.downItemView = (FrameLayout) convertView
					.findViewById(R.id.downItemView);
			holder.mIvShow = (ImageView) convertView
					.findViewById(R.id.packageImg);
			holder.pkgTitle = (TextView) convertView
					.findViewById(R.id.pkgTitle);
			holder.delIcon = (ImageView) convertView
					.findViewById(R.id.delIcon);
			// The download frame is made square at 75 dp, converted to pixels, once per inflated
			// row.
			ViewGroup.LayoutParams params = holder.downItemView.getLayoutParams();
			params.width = Util.dip2px(75.0f);
			params.height = params.width;
			holder.downItemView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RequestPandaPackage info = mPackages.get(position);
		// Names mydown, sucaiyl, add and ysss map to bundled drawables; any other name loads its
		// cover through the shared image loader.
		if (info.getPackageName().equals("mydown")) {
			holder.mIvShow.setImageResource(R.drawable.button_sc_down);
		} else if (info.getPackageName().equals("sucaiyl")) {
			holder.mIvShow.setImageResource(R.drawable.button_sc_def);
		} else if (info.getPackageName().equals("add")) {
			holder.mIvShow.setImageResource(R.drawable.button_add);
		} else if (info.getPackageName().equals("ysss")) {
			holder.mIvShow.setImageResource(R.drawable.button_sc_ss);
		}else {
			imageLoader.displayImage(info.getPackageImageUrl(), holder.mIvShow,
					options);
		}
		holder.pkgTitle.setText(info.getPackageTitle());
		holder.delIcon.setVisibility(View.GONE);
		// The animation is cleared first because the row may be recycled from a shaking entry;
		// only deletable entries in shake mode restart it.
		shakeAnimation(holder.mIvShow, true);
		if (mIsShake && !info.getPackageName().equals("mydown")&& !info.getPackageName().equals("sucaiyl")&& !info.getPackageName().equals("add")&& !info.getPackageName().equals("ysss")) {
			holder.delIcon.setVisibility(View.VISIBLE);
			shakeAnimation(holder.mIvShow, false);
		}

		holder.delIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback is registered before the dialog shows; on confirm it zeroes isDown
				// and downtime on this row's package and refreshes, printing any exception.
				ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

					@Override
					public void onExit() {
						try {
							info.setIsDown(0);
							info.setDowntime(0);
							PackageDataHolder.instance.refresh();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
				new ConfirmDialog(mContext, 20).show();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		LinearLayout pkgItemView;
		FrameLayout downItemView;
		ImageView mIvShow;
		TextView pkgTitle;
		ImageView delIcon;
	}

	/**
	 * Peak angles in degrees, cycled in order so neighbouring icons wobble by different amounts.
	 */
	private static final float DEGREE_0 = 1.8f;
	private static final float DEGREE_1 = -2.0f;
	private static final float DEGREE_2 = 2.0f;
	private static final float DEGREE_3 = -1.5f;
	private static final float DEGREE_4 = 1.5f;

	private static final int ICON_WIDTH = 80;
	private static final int ICON_HEIGHT = 94;

	private static final int ANIMATION_DURATION = 80;

	/**
	 * Each shake start takes the next value, and its remainder mod 5 picks the angle.
	 */
	private static int mCount = 0;
	public static boolean mIsShake;// 是否在抖动

	/**
	 * With isReset true the animation is cleared; otherwise two rotations restart each other from
	 * their end callbacks, swinging back and forth until cleared.
	 */
	public static void shakeAnimation(final View view, boolean isReset) {
		if (isReset) {
			view.clearAnimation();
		} else {
			int count = mCount++;
			float degree;

			// Example: a call taking count 7 gives 7 % 5 = 2, so degree is 2.0 and the icon swings
			// between 2.0 and -2.0.
			if (count % 5 == 0) {
				degree = DEGREE_0;
			} else if (count % 5 == 1) {
				degree = DEGREE_1;
			} else if (count % 5 == 2) {
				degree = DEGREE_2;
			} else if (count % 5 == 3) {
				degree = DEGREE_3;
			} else {
				degree = DEGREE_4;
			}

			// Both swings pivot on the view's centre, half its width and height.
			final RotateAnimation mra = new RotateAnimation(degree, -degree,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f); // 起始和结束的角度，以及旋转中心
			final RotateAnimation mrb = new RotateAnimation(-degree, degree,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f); // 起始和结束的角度，以及旋转中心

			mra.setDuration(ANIMATION_DURATION);
			mrb.setDuration(ANIMATION_DURATION);

			mra.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mra.reset();
					view.startAnimation(mrb);
				}
			});
			mrb.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mrb.reset();
					view.startAnimation(mra);

				}
			});
			view.startAnimation(mra);
		}

	}
}
