package cn.ixtatia.hx.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.TopicBean;
import pl.droidsonroids.gif.GifDrawable;

/**
 * A work's GIF shown large: the first frame as it loads, then the moving picture from the picture
 * cache. A tap closes it.
 */
public class GifDialog extends Dialog {

	public GifDialog(Context context, TopicBean topic) {
		this(context, topic.getImg_gifurl());
	}

	protected GifDialog(Context context, String gifUrl) {
		super(context, R.style.dialog);
		final ImageView image = new ImageView(context);
		image.setAdjustViewBounds(true);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(image);
		final ImageLoader imageLoader = GlobalApplication.getInstance().getImageLoader();
		imageLoader.displayImage(gifUrl, image, GlobalApplication.getInstance().gifDisplayOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
				File file = imageLoader.getDiskCache().get(uri);
				try {
					if (file != null && file.exists()) {
						image.setImageDrawable(new GifDrawable(file));
					}
				} catch (Exception e) {
					// not a GIF the decoder reads: the first frame stays
				}
			}
		});
	}
}
