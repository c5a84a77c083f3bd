package cn.ixtatia.hx.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The first step of SubmitActivity: a button that opens the phone's picture picker. The picked
 * picture's path is kept in imagePath before the activity handles the result.
 */
public class ImagePickFragment extends Fragment {

	/** The path of the last picked picture. */
	public static String imagePath;

	private static final int REQUEST_PICK = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout layout = new FrameLayout(getActivity());
		Button pick = new Button(getActivity());
		pick.setText("选择图片");
		pick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, REQUEST_PICK);
			}
		});
		layout.addView(pick, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return layout;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
			imagePath = pathOf(data.getData());
	}

	/** The file path behind a picked picture's address. */
	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = getActivity().getContentResolver().query(uri,
				new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
