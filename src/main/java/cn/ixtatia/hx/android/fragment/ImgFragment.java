/*
 * One page of a full-screen picture viewer. The ImgBean arrives through the arguments, and
 * onCreateView picks the URL to show and loads it with the application's shared ImageLoader while
 * a spinner is visible. For a GIF, once loading completes, the cached file is replayed as an
 * animated GifDrawable in place of the still bitmap. Tapping the picture closes the host activity.
 */
package cn.ixtatia.hx.android.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.ImgBean;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * One page of the picture pager: the picture (played when it is a GIF); a tap closes the viewer.
 */
public class ImgFragment extends Fragment {

	/**
	 * Set by the one-argument constructor, but overwritten in onCreateView from the arguments,
	 * which are what survive re-creation.
	 */
	private ImgBean img;

	public ImgFragment() {
	}

	/**
	 * The picture also goes into the arguments, so onCreateView reads it back when the system
	 * re-creates the page.
	 */
	public ImgFragment(ImgBean img) {
		this.img = img;
		Bundle args = new Bundle();
		args.putSerializable("img", img);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read from the arguments rather than the field, because a fragment re-created by the
		// system only has its arguments.
		img = (ImgBean) getArguments().getSerializable("img");
		View view = inflater.inflate(R.layout.fragment_img, container, false);
		final GifImageView image = (GifImageView) view.findViewById(R.id.img);
		final ProgressBar loading = (ProgressBar) view.findViewById(R.id.img_loading);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap that arrives after detachment finds no activity, so nothing is finished.
				if (getActivity() != null)
					getActivity().finish();
			}
		});
		// With no picture, the spinner is hidden and the page stays blank, but taps still close
		// the viewer.
		if (img == null) {
			loading.setVisibility(View.GONE);
			return view;
		}
		String gif = img.getGif_img_url();
		// The page counts as a GIF only when gif_img_url contains ".gif". For example, "x.gif" is
		// used as is. Otherwise the large URL is used, or the middle one when the large URL is
		// null.
		final boolean isGif = gif != null && gif.contains(".gif");
		String url = isGif ? gif : img.getLarge_img_url() != null ? img.getLarge_img_url() : img.getMiddle_img_url();
		final ImageLoader loader = GlobalApplication.getInstance().getImageLoader();
		loader.displayImage(url, image, GlobalApplication.getInstance().displayOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				loading.setVisibility(View.GONE);
				if (!isGif)
					return;
				// The loader drew only a still frame, so the downloaded file is fetched from its
				// disk cache and played. If the file is missing, the still frame stays.
				File file = loader.getDiskCache().get(imageUri);
				try {
					if (file != null && file.exists())
						image.setImageDrawable(new GifDrawable(file));
				} catch (IOException e) {
					// An unreadable GIF file leaves the still bitmap in place.
					e.printStackTrace();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
				// The spinner is hidden on failure too, so it never spins forever.
				loading.setVisibility(View.GONE);
			}
		});
		return view;
	}
}
