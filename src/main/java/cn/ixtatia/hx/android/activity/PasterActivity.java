/*
 * Hosts two swipeable sticker pages, a sticker list and a sticker ranking, in a ViewPager, with
 * two buttons that mirror and drive the selected page. startUpdateCheck binds the views, and
 * onCreate then wires the page listener and sets the adapter after a short delay. currentPage is
 * the shared state: swipes update it in onPageSelected, and button taps check it before moving the
 * pager. The side icons open the package and search screens.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.InteractionAdapter;
import cn.ixtatia.hx.android.fragment.StickerFragment;
import cn.ixtatia.hx.android.fragment.StickerRankFragment;
import cn.ixtatia.hx.android.widget.astuetz.BaseTabFragment;
import cn.ixtatia.hx.util.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class PasterActivity extends MainActivity implements HttpCallback.HttpCallbackReturnString{
			
	private ViewPager pager;
	
	private Button stickerButton,tarentoButton;
	private ImageView leftIcon,rightIcon;

	private InteractionAdapter pagerAdapter;
	
	private StickerFragment stickerFragment;
	private StickerRankFragment tarentoFragment;
	
	private int currentPage=0;
	
	private List<BaseTabFragment> fragments = new ArrayList<BaseTabFragment>();
	
	
	Handler handler=new Handler();
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// currentTab is inherited from MainActivity and is set before the layout is inflated.
		currentTab = 2;
		setContentView(R.layout.fragment_paster);
		getSupportActionBar().hide();
		// Despite its name, this binds the pager, buttons and icons, so it must run before pager
		// is used below or pager would still be null.
		startUpdateCheck();
		
		stickerFragment=new StickerFragment();
		tarentoFragment=new StickerRankFragment();
		
		fragments.add(stickerFragment);
		fragments.add(tarentoFragment);
		
		pagerAdapter=new InteractionAdapter(getSupportFragmentManager(),fragments);
		
		// Keeps the two buttons and currentPage in step when the user swipes instead of tapping.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				if(arg0==0){
					stickerButton.setSelected(true);
					tarentoButton.setSelected(false);
				}else{
					stickerButton.setSelected(false);
					tarentoButton.setSelected(true);
				}
				currentPage=arg0;	
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// The adapter is attached 100 ms after onCreate, so the pager shows no pages until this
		// runnable runs.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				pager.setAdapter(pagerAdapter);
				
			}
		}, 100);

	}
	
	

	private void startUpdateCheck() {
		pager=(ViewPager) findViewById(R.id.pager);
		stickerButton=(Button) findViewById(R.id.paster);
		tarentoButton=(Button) findViewById(R.id.tarento);
		leftIcon=(ImageView) findViewById(R.id.left_iv);
		rightIcon=(ImageView) findViewById(R.id.right_iv);
		
		stickerButton.setSelected(true);
		tarentoButton.setSelected(false);

		// All four views share this activity's onClick, which first passes the click to
		// MainActivity.
		stickerButton.setOnClickListener(this);
		tarentoButton.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		
	}
	
	
	
	@Override
	public void onReceive(String content, String... tags) {
		
	}

	@Override
	public void onFail(String message, String... tags) {
		
	}




	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_iv:
			Intent it0 = new Intent(PasterActivity.this, PackageActivity.class);
			it0.putExtra("type", -1);
			startActivity(it0);
			break;
		case R.id.paster:
			// Tapping the button of the page already shown does nothing; otherwise setCurrentItem
			// also fires onPageSelected, which sets the same selection and page again.
			if(currentPage!=0){
				
				stickerButton.setSelected(true);
				tarentoButton.setSelected(false);
				
				currentPage=0;
				pager.setCurrentItem(currentPage, true);
			}
			break;
		case R.id.tarento:
			if(currentPage!=1){
				
				stickerButton.setSelected(false);
				tarentoButton.setSelected(true);
				
				currentPage=1;
				pager.setCurrentItem(currentPage, true);
			}
			break;
		case R.id.right_iv:
			Intent it = new Intent(this, SearchElementUi.class);
			it.putExtra("type", -2);
	        startActivity(it);
			break;
		default:
			break;
		}
	}
	
	
	
}
