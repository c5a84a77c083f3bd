/*
 * Lets the user pick an image and preview it for submission, starting with ImagePickFragment. When
 * a pick returns RESULT_OK, the image at ImagePickFragment.imagePath is decoded and either
 * previewed directly or sent to CropImageActivity. Result code 10 carries the cropped path for the
 * preview. Back presses go to cropper whenever it is set.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.ImagePickFragment;
import cn.ixtatia.hx.android.fragment.ImagePreviewFragment;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.image.BitmapUtil;

public class SubmitActivity extends BaseActivity {

	BackPressHandler cropper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit);
		// The pick fragment is added only on first creation, since a restored activity keeps its
		// fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, new ImagePickFragment()).commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Debug.Log("requestCode :" + requestCode + "=========resultCode : "
				+ resultCode);
		if (resultCode == RESULT_OK) {
			final Bitmap bMap = BitmapUtil.getBitmapByPath(
					ImagePickFragment.imagePath, 720, 720, false);
			// Width over height of the decoded bitmap. For example, 720x360 gives 2 and goes
			// straight to preview, while 720x700 gives about 1.03 and goes to cropping.
			final float ratio = (float) bMap.getWidth() / bMap.getHeight();
			// square, 2:1 and 1:2 images are used as they are, others get cropped
			if (ratio == 1f || ratio == 2f || ratio == .5f) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(
								R.id.container,
								ImagePreviewFragment
										.newInstance(ImagePickFragment.imagePath))
						.commit();
			} else {
				// Opens the crop screen with request code 1; its result comes back here and is
				// handled by the result-code-10 branch.
				Intent cropIntent = new Intent(this, CropImageActivity.class);
				cropIntent.putExtra("image_path", ImagePickFragment.imagePath);
				startActivityForResult(cropIntent, 1);
			}
		} else if (resultCode == 10) {
			// The cropped image path arrives in the "cropImagePath" extra and is shown in the
			// preview fragment.
			Debug.Log(data.getStringExtra("cropImagePath"));
			getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.container,
							ImagePreviewFragment.newInstance(data
									.getStringExtra("cropImagePath"))).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// While a cropper handler is set, it takes over back presses instead of letting the screen
		// close.
		if (cropper != null) {
			cropper.handleBack();
		} else {
			super.onBackPressed();
		}
	}
}
