/*
 * Wraps an ImageView for Universal Image Loader and tells the loader what size to decode for. The
 * size comes from an explicit override set through setmWidth or setmHeight, then from the
 * superclass's measurement, and finally from ImageView's private max size fields, which are read
 * by reflection. Drawables are set on the view, and an animated drawable is started. Bitmaps are
 * set directly on the view.
 */
package cn.ixtatia.hx.util.image;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.ixtatia.hx.GlobalApplication;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

public class HxImageViewAware extends ImageViewAware {
	int mWidth, mHeight;

	public HxImageViewAware(ImageView imageView) {
		super(imageView);
	}

	public HxImageViewAware(ImageView imageView, boolean checkActualViewSize) {
		super(imageView, checkActualViewSize);
	}

	/** Returns width that is calculated from wrapped {@link ImageView} */
	@Override
	public int getWidth() {
		// Only a positive override wins; 0, the default, means no override has been set.
		if (mWidth > 0) {
			return mWidth;
		}
		int width = super.getWidth();
		// A non-positive value from the superclass means the view has no usable size yet, so the
		// max width set on the view is tried next.
		if (width <= 0) {
			// If the view has already been collected, the superclass value is returned unchanged.
			ImageView imageView = (ImageView) viewRef.get();
			if (imageView != null) {
				width = getImageViewFieldValue(imageView, "mMaxWidth"); // getMaxWidth()
																		// for
																		// API
																		// >=
																		// 16
			}
		}
		return width;
	}

	/**
	 * Returns height that is calculated from wrapped {@link ImageView}
	 */
	@Override
	public int getHeight() {
		if (mHeight > 0) {
			return mHeight;
		}
		int height = super.getHeight();
		if (height <= 0) {
			ImageView imageView = (ImageView) viewRef.get();
			if (imageView != null) {
				height = getImageViewFieldValue(imageView, "mMaxHeight"); // getMaxHeight()
																			// for
																			// API
																			// >=
																			// 16
			}
		}
		return height;
	}

	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	@Override
	public ViewScaleType getScaleType() {
		final ImageView imageView = (ImageView) viewRef.get();
		if (imageView != null) {
			return ViewScaleType.fromImageView(imageView);
		}
		return super.getScaleType();
	}

	@Override
	public ImageView getWrappedView() {
		return super.getWrappedView();
	}

	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		((ImageView) view).setImageDrawable(drawable);
		// Without start() an AnimationDrawable stays on its first frame.
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		BitmapDrawable bd = new BitmapDrawable(GlobalApplication.getInstance()
				.getResources(), bitmap);
		((ImageView) view).setImageBitmap(bitmap);
	}

	/**
	 * Looks the field up on ImageView itself, so it works for subclasses too; any reflection
	 * failure is logged and yields 0.
	 */
	private static int getImageViewFieldValue(Object object, String fieldName) {
		int value = 0;
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			// Values of 0 or less, or exactly Integer.MAX_VALUE, count as unset and leave the
			// result at 0.
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
			}
		} catch (Exception e) {
			L.e(e);
		}
		return value;
	}
}
