/*
 * Lets the user pick sticker packages and attach them to a group. The user's right decides the
 * page set: values 0 and -1 get only the my-private page, and any other value gets four tabs. The
 * fragments call addSelected and removeSelected to keep selectedPackages and the count label up to
 * date. Confirming sends one request per selected package on a background thread, then
 * finishRunnable returns to the UI thread to close the loading dialog and return RESULT_OK with
 * "newPaster" set.
 */
package cn.ixtatia.hx.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.GifStickerFragment;
import cn.ixtatia.hx.android.fragment.MyPrivateFragment;
import cn.ixtatia.hx.android.fragment.PrivateStickerFragment;
import cn.ixtatia.hx.android.fragment.StaticStickerFragment;
import cn.ixtatia.hx.android.fragment.TabFragment;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.astuetz.PageFragmentHolder;
import cn.ixtatia.hx.android.widget.astuetz.PagerSlidingTabStrip;
import cn.ixtatia.hx.android.widget.plawaterfall.PLA_AbsListView;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍搭添加贴纸页面 
 */
public class ZenmeNiaSelectTieZhiActivity extends BaseActivity implements ViewPager.OnPageChangeListener,PageFragmentHolder  { 

	
    PagerSlidingTabStrip tabStrip;
	
	ViewPager viewPager;
	
	
	TieZhiPagerAdapter pagerAdapter;
	
	public RelativeLayout bottomLayout;
	
	public StaticStickerFragment staticFragment;
	public GifStickerFragment gifFragment;
	public PrivateStickerFragment privateFragment;
	public MyPrivateFragment myPrivateFragment;
	
	
	public TextView selectedCountText;
	public TextView confirmButton;
	
	/**
	 * Duplicates are not checked: a package added twice is counted twice and sent twice, and
	 * removeSelected drops only one occurrence.
	 */
	private List<ToolsPkgBean.toolPkgBean> selectedPackages=new ArrayList<ToolsPkgBean.toolPkgBean>();
	
	LoadingDialog loadingDialog;
	
	/**
	 * The group id comes from the "groupId" extra and defaults to 1; each attach request sends it.
	 */
	long groupId=1;
	
	/**
	 * 0 and -1 mean restricted; any other value shows all four tabs, and both onCreate and the
	 * adapter test this same condition.
	 */
	int userRight=0;
	
	Handler handler=new Handler();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pindaselecttiezhi);
		
		loadingDialog=new LoadingDialog(this, R.style.dialog, "正在添加贴纸");
		
		tabStrip=(PagerSlidingTabStrip) findViewById(R.id.tiezhi_page_tabs);
		viewPager=(ViewPager) findViewById(R.id.tiezhi_page_videpage);
		selectedCountText=(TextView) findViewById(R.id.count);
		bottomLayout=(RelativeLayout) findViewById(R.id.bottom_layout);
		confirmButton=(TextView) findViewById(R.id.ok);
		
		groupId=getIntent().getLongExtra("groupId", 1);
		userRight=getIntent().getIntExtra("userright", 0);
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (selectedPackages != null && selectedPackages.size() > 0) {
					loadingDialog.show();
					// The requests run on a worker thread because access() is called directly;
					// they go one after another, in list order.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							for (ToolsPkgBean.toolPkgBean toolPkg:selectedPackages) {
								final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
								params.add(new BasicNameValuePair("acname",
										"yxs6_set_grouppkg"));
								params.add(new BasicNameValuePair(
										"pkgid", toolPkg.getPackageId()));
								params.add(new BasicNameValuePair(
										"groupid", groupId+""));
								params.add(new BasicNameValuePair("v1", "1"));
								params.add(new BasicNameValuePair("v2", toolPkg.getIsonline()+""));
								// When nobody is logged in, the user id falls back to "2".
								params.add(new BasicNameValuePair("userid",
										GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
								// The callback is null, so replies are not read, and
								// finishRunnable runs whether or not each request succeeded.
								new HttpSender(HttpFactory.getInstance().getHttpClient(),
										0, params, null, false, false, null, ZenmeNiaSelectTieZhiActivity.this,
										new String[] { "" }).access();
							}
							// The handler was created on the main thread with the activity, so
							// finishRunnable touches the dialog and finishes on the UI thread.
							handler.post(finishRunnable);
						}
					}).start();
					
				} else {
					finish();
				}
					
				
			}
		});
		
		// Restricted users get one page built from myPrivateFragment, so the tab strip is hidden
		// instead of being bound to the pager.
		if (userRight==0||userRight==-1) {
			setTitleText("添加我的私房贴纸");
			
			myPrivateFragment = new MyPrivateFragment();
			
			pagerAdapter = new TieZhiPagerAdapter(getSupportFragmentManager());
			pagerAdapter.setListener(this);
			viewPager.setAdapter(pagerAdapter);
			tabStrip.setVisibility(View.GONE);
		} else {
			setTitleText("添加贴纸");
			
			staticFragment=new StaticStickerFragment();
			gifFragment=new GifStickerFragment();
			privateFragment=new PrivateStickerFragment();
			myPrivateFragment = new MyPrivateFragment();
			
			// A limit of 4 is more than the three neighbours a four-page pager can have, so every
			// tab stays alive while swiping.
			viewPager.setOffscreenPageLimit(4);
			pagerAdapter = new TieZhiPagerAdapter(getSupportFragmentManager());
			pagerAdapter.setListener(this);
			viewPager.setAdapter(pagerAdapter);
			tabStrip.setViewPager(viewPager);
			tabStrip.setOnPageChangeListener(this);
		}
	}
	
	
	Runnable finishRunnable=new Runnable() {
		
		@Override
		public void run() {
			loadingDialog.dismiss();
			Intent intent=new Intent();
			intent.putExtra("newPaster", true);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void adjustScroll(int position) {
		
	}
	
	public class TieZhiPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The order of these titles matches the positions in getItem: 0 static, 1 gif, 2 private,
		 * 3 my private.
		 */
		private final String[] titles = { "静图贴纸", "动画贴纸","私房贴纸","我的私房"};
		private PageFragmentHolder listener;
		private SparseArrayCompat<PageFragmentHolder> fragmentCache = new SparseArrayCompat<PageFragmentHolder>();
		
		public void setListener(PageFragmentHolder listener) {
			this.listener = listener;
		}
		
		

		public TieZhiPagerAdapter(androidx.fragment.app.FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		
		@Override
		public int getCount() {
			// Returns 1 for restricted users and 4 for everyone else.
			if (userRight==0||userRight==-1) {
				return 1;
			} else {
				return titles.length;
			}
		}
		
		@Override
		public Fragment getItem(int position) {
			TabFragment fragment=null;
			// For restricted users every position maps to myPrivateFragment, and getCount keeps
			// the position at 0.
			if (userRight==0||userRight==-1) {
				return myPrivateFragment;
			} else {
				switch (position) {
				case 0:
					fragment=staticFragment;
					break;
				case 1:
					fragment=gifFragment;
					break;
				case 2:
					fragment=privateFragment;
					break;
				case 3:
					fragment=myPrivateFragment;
					break;
					
				default:
					fragment=privateFragment;
					break;
				}
			}
			return fragment;
		}
		
	}

	@Override
	public void onRefresh(AbsListView adapterView, int first, int last,
			int visibleCount, int totalCount, int scrollY,
			PullToRefreshBase.Mode direction,
			PullToRefreshBase.State arsenalState,
			PLA_AbsListView view) {
		
	}
	
	
	/**
	 * The label follows the list size: with two selected, removing one shows "已经选择1个贴纸包", and
	 * removing the last shows "没有选择任何贴纸".
	 */
	public void removeSelected(ToolsPkgBean.toolPkgBean data) {
		selectedPackages.remove(data);
		if (selectedPackages.size()>0) {
			selectedCountText.setText("已经选择"+selectedPackages.size()+"个贴纸包");
		} else {
			selectedCountText.setText("没有选择任何贴纸");
		}
		
	}
	
	public void addSelected(ToolsPkgBean.toolPkgBean data) {
		selectedPackages.add(data);
		if (selectedPackages.size()>0) {
			selectedCountText.setText("已经选择"+selectedPackages.size()+"个贴纸包");
		} else {
			selectedCountText.setText("没有选择任何贴纸");
		}
	}
	
}
