package cn.ixtatia.hx.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.StorageUtil;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.AlbumGridViewAdapter;
import cn.ixtatia.hx.android.widget.cropImage.CropImageUi;
import cn.ixtatia.hx.data.bean.PhotoBean;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.image.ImageScanner;

/**
 * The photo grid of PhotoSelectActivity: the first cell takes a photo with the camera (request
 * 36, to takephoto/camera.jpg), the others are the phone's photos. A picked photo (in single
 * select) or a taken one goes to CropImageUi with the "cropType" argument; the crop's result
 * reaches the activity.
 */
public class PhotoSelectFragment extends Fragment implements AlbumGridViewAdapter.OnItemClickListener {

	private AlbumGridViewAdapter adapter;
	private final List<PhotoBean> photos = new ArrayList<PhotoBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = (GridView) inflater.inflate(R.layout.fragment_photo_select, container, false);
		adapter = new AlbumGridViewAdapter(getActivity());
		adapter.setOnItemClickListener(this);
		grid.setAdapter(adapter);
		adapter.setData(photos);
		loadPhotos();
		return grid;
	}

	/** Scans the phone's photos off the main thread, then shows them. */
	private void loadPhotos() {
		final ImageScanner scanner = new ImageScanner(getActivity());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<PhotoBean> all = scanner.getAllPath(scanner.getImages());
				final Activity activity = getActivity();
				if (activity == null)
					return;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						photos.clear();
						if (all != null)
							photos.addAll(all);
						adapter.setData(photos);
					}
				});
			}
		}).start();
	}

	@Override
	public void onItemClick(String id) {
		if ("default".equals(id)) {
			File dir = new File(FileUtil.DEFAULT_DATE_IMAGE_TAKEPHOTO);
			dir.mkdirs();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, StorageUtil.getFileUri(getActivity(), new File(dir, "camera.jpg")));
			getActivity().startActivityForResult(camera, 36);
			return;
		}
		for (PhotoBean photo : photos) {
			if (id != null && id.equals(photo.getId())) {
				crop(photo.getPath());
				return;
			}
		}
	}

	/** The photo the camera wrote: cropped like a picked one. */
	public void onCameraResult(String path) {
		crop(path);
	}

	private void crop(String path) {
		Intent intent = new Intent(getActivity(), CropImageUi.class);
		intent.putExtra("path", path);
		intent.putExtra("cropType", getArguments() != null ? getArguments().getInt("cropType", -1) : -1);
		getActivity().startActivityForResult(intent, 37);
	}
}
