/*
 * Loads the image named in the arguments into a CropImageView sized to the screen width. The done
 * button saves the cropped bitmap as a PNG, returns its path to the calling activity and then
 * closes it.
 */
package cn.ixtatia.hx.android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.cropImage.CropImageView;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.image.BitmapUtil;

/**
 * Crops the picture at "image_path": the user moves the crop frame, "done" writes the cut to the
 * photo folder and hands its path back (result 10, "cropImagePath").
 */
public class CropImageFragment extends Fragment {

	public static CropImageFragment newInstance(String imagePath) {
		CropImageFragment fragment = new CropImageFragment();
		Bundle args = new Bundle();
		args.putString("image_path", imagePath);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_crop_image, container, false);
		final CropImageView cropView = (CropImageView) view.findViewById(R.id.crop_view);
		// With no arguments or no path, no bitmap is loaded and the crop view is left empty.
		String path = getArguments() == null ? null : getArguments().getString("image_path");
		Bitmap bitmap = path == null ? null : BitmapUtil.getBitmapByPath(path, 720, 720, true);
		if (bitmap != null) {
			// The view is as wide as the screen and keeps the bitmap's aspect ratio: a 720×540
			// bitmap on a 1080-pixel screen gets a height of 1080 * 540 / 720 = 810.
			int width = Util.getDisplayMetrics().widthPixels;
			cropView.setImage(new BitmapDrawable(getResources(), bitmap), width,
					width * bitmap.getHeight() / bitmap.getWidth());
		}
		view.findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timestamp gives each crop its own file name.
				String out = FileUtil.DEFAULT_DATE_IMAGE_TAKEPHOTO + "/crop_submit" + System.currentTimeMillis() + ".png";
				// If writing fails no result is set, yet the activity still finishes, so the
				// caller sees the default result code.
				if (FileUtil.writeImage(cropView.getCropImage(), out, 100)) {
					Intent data = new Intent();
					data.putExtra("cropImagePath", out);
					getActivity().setResult(10, data);
				}
				getActivity().finish();
			}
		});
		return view;
	}
}
