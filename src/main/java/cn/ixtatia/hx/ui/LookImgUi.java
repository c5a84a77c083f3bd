/*
 * Shows one image file full screen. onCreate decodes the path from the "img_path" extra and places
 * the bitmap in a zoomable GestureImageView that fills the lookPicView container. A tap goes to
 * LookImgClickListener, which is given the bitmap.
 */
package cn.ixtatia.hx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import cn.ixtatia.hx.R;

import com.polites.android.GestureImageView;

public class LookImgUi extends BaseUi {
	
	private String imagePath;// 图片地址

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_look_pic);
		
		/** 图片路径 */
		imagePath = (String) getIntent().getSerializableExtra("img_path");
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha, so a 1000×1000 image
		// needs about 2 MB. Dithering softens the colour banding. The image is decoded at full
		// size.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        GestureImageView gestureImageView = new GestureImageView(this);
        gestureImageView.setImageBitmap(bitmap);
        gestureImageView.setLayoutParams(lp);
        
        ViewGroup lookPicView = (ViewGroup) findViewById(R.id.lookPicView);
        
        gestureImageView.setClickable(true);
        gestureImageView.setOnClickListener(new LookImgClickListener(LookImgUi.this, bitmap));
        
        lookPicView.addView(gestureImageView);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) { 
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			// Zero transition animations make the viewer close at once.
			overridePendingTransition(0, 0);
		} 
		return false;
	}
	
}
