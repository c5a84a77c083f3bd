/*
 * Reuses the two-button confirm layout as a picker, with the cancel button relabelled as the album
 * choice and the OK button as the camera choice. A click dismisses the dialog and starts the
 * chosen activity for a result on the hosting activity. That activity tells the two apart by
 * request code: 35 for the album and 36 for the camera.
 */
package cn.ixtatia.hx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.AppConfig;

/** Where a new head picture comes from: the album (request 35) or the camera into imageDir/camera.jpg (request 36). */
public class HeadPickDialog extends Dialog implements View.OnClickListener {
	private final Activity activity;

	public HeadPickDialog(Context context) {
		super(context);
		// The context must be an Activity, since results are requested through it; any other
		// context fails this cast.
		activity = (Activity) context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_v1_confirm);
		((TextView) findViewById(R.id.confirmText)).setText("更换头像");
		((TextView) findViewById(R.id.confirmCancel)).setText("相册");
		((TextView) findViewById(R.id.confirmOk)).setText("拍照");
		findViewById(R.id.confirmCancel).setOnClickListener(this);
		findViewById(R.id.confirmOk).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.confirmOk) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera is told to write its picture to camera.jpg in the app's image folder.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConfig.imageDir, "camera.jpg")));
			activity.startActivityForResult(intent, 36);
		} else {
			// Any click that is not OK, which here means only the album button, lands in this
			// branch.
			activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 35);
		}
	}
}
