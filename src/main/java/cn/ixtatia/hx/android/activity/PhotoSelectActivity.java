/*
 * Picks photos through a PhotoSelectFragment and hands the choice back to the caller through
 * result codes. The intent sets the crop type, multi-select mode and maximum count. In
 * multi-select mode a header button returns the selected paths and shows the count, and
 * onActivityResult maps camera, crop and pass-through results from child screens onto this
 * activity's own result.
 */
package cn.ixtatia.hx.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.PhotoSelectFragment;
import cn.ixtatia.hx.util.FileUtil;

import java.util.ArrayList;

public class PhotoSelectActivity extends BaseActivity{

	private PhotoSelectFragment photoFragment;
	
	/**
	 * Stays -1 unless the intent supplies "cropType"; the value is passed to the fragment as an
	 * argument.
	 */
	private int cropType = -1;
	
	public View footerView;
	
	public ArrayList<String> selectedFiles=new ArrayList<String>();
	
	public int maxCount;
	
	public boolean multiSelect=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_select);
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("cropType")) {
				cropType = getIntent().getIntExtra("cropType", -1);
			}
		}
		if (savedInstanceState == null) {
			photoFragment = new PhotoSelectFragment();
			Bundle args = new Bundle();
			args.putInt("cropType", cropType);
			photoFragment.setArguments(args);
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, photoFragment).commit();
		} else {
			// On recreation the fragment already sits in the container, so it is looked up there
			// instead of being created again.
			photoFragment = (PhotoSelectFragment) getSupportFragmentManager()
					.findFragmentById(R.id.container);
		}
		multiSelect=getIntent().getBooleanExtra("duoxuan", false);
		
		// Defaults to 1; it only appears in the counter label here and is not checked against the
		// list size in this class.
		maxCount=getIntent().getIntExtra("topic_select_count", 1);
		setupActionBar();
	}
	
	private void setupActionBar(){
		footerView = LayoutInflater.from(this).inflate(R.layout.button_add, null);

		setRightButton(footerView, new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// With nothing selected the activity finishes without setting a result.
				if (selectedFiles.size()>0) {
				    Intent intent=new Intent();
		            intent.putStringArrayListExtra("files", selectedFiles);
		            setResult(99, intent);
				}
				
				finish();
				
			}
		});
		// In multi-select the label starts at the current count, for example "选择0/3" when maxCount
		// is 3.
		if (!multiSelect) {
			footerView.setVisibility(View.GONE);
		} else {
			((TextView)footerView.findViewById(R.id.publish)).setText("选择" + selectedFiles.size() + "/" + maxCount);
		}
	}
	
	/**
	 * Refreshes the counter label from selectedFiles; it uses footerView, so it needs
	 * setupActionBar to have run first.
	 */
	public void startTimer() {
		((TextView)footerView.findViewById(R.id.publish)).setText("选择" + selectedFiles.size() + "/" + maxCount);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 36 is the camera; the photo is read from the fixed camera.jpg path in the
		// take-photo folder.
		if (requestCode == 36) {
			if (resultCode == Activity.RESULT_OK) {
				photoFragment.onCameraResult(
						FileUtil.DEFAULT_DATE_IMAGE_TAKEPHOTO
								+ "/camera.jpg");
			}
		}
		
		// The result codes are checked one after another rather than as alternatives: -111 is
		// forwarded as RESULT_OK with the same data.
		if (resultCode == -111) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
		if (resultCode == -222) {
			// In multi-select the cropped path is added to the list, which goes back with code 99;
			// otherwise the crop data goes back unchanged with code 10.
			if (multiSelect) {
				Intent resultData = new Intent();
				
				String path =data.getStringExtra("cropImagePath");
				selectedFiles.add(path);
				resultData.putStringArrayListExtra("files", selectedFiles);
				setResult(99, resultData);
				finish();
			} else {
				setResult(10, data);
				finish();
			}
		}
		if (resultCode == 222) {
			setResult(222);
			finish();
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
		System.gc();
	}
}
