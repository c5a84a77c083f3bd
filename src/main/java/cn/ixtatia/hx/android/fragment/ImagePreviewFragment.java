/*
 * Shows one picture file, scaled to fit, in an ImageView built in code. newInstance stores the
 * path in the arguments, and onCreateView reads it back.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.ixtatia.hx.util.image.BitmapUtil;

/**
 * The last step of SubmitActivity: the picture (as picked or cropped) at "path".
 */
public class ImagePreviewFragment extends Fragment {

	/**
	 * Storing the path in the arguments keeps it available when the system re-creates the fragment
	 * through its no-argument constructor.
	 */
	public static ImagePreviewFragment newInstance(String path) {
		ImagePreviewFragment fragment = new ImagePreviewFragment();
		Bundle args = new Bundle();
		args.putString("path", path);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A fragment created without arguments, or with a null path, is shown as an empty
		// ImageView.
		String path = getArguments() == null ? null : getArguments().getString("path");
		if (path != null)
			image.setImageBitmap(BitmapUtil.getBitmapByPath(path, 720, 720, false));
		return image;
	}
}
