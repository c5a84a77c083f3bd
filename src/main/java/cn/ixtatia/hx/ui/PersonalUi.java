/*
 * A profile screen for another user, passed in as the "request_user" extra: a header with avatar,
 * counts and a follow button sits above a ViewPager of tabs. PersonalInfoTask fetches the profile
 * and then calls showUserInfo. The tab lists report their scrolling through
 * ScrollTabHolder.onListScroll, which shifts the header upward. When a tab is selected,
 * onPageSelected tells that tab how much header is still showing. The follow button changes the
 * local flag and fan count at once, runs FollowTask or UnfollowTask, and notifies
 * PersonalHandlerHolder, PersonUi and SearchUsersUi through their static handlers. The activity
 * registers itself in ApplicationContext's activity list and removes itself in onDestroy.
 */
package cn.ixtatia.hx.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.http.bean.RequestPerson;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.ui.fragment.PersonalHandlerHolder;
import cn.ixtatia.hx.wxapi.OpusDetailUi;

import cn.ixtatia.hx.android.widget.astuetz.PagerSlidingTabStrip;
import com.c.a.ScrollTabHolder;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;

import java.util.List;

public class PersonalUi extends FragmentActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, ScrollTabHolder {

	/**
	 * Set to a PersonalUiHandler on each onCreate, so it always refers to the newest profile
	 * screen.
	 */
	public static Handler handler;
	ImageLoader imageLoader;
	/**
	 * currentUser is the logged-in user from UserManager; userInfo is the viewed profile, whose
	 * flag is changed locally on follow clicks.
	 */
	RequestUser currentUser, userInfo;
	private View headerView;
	private ViewPager pager;
	PagerSlidingTabStrip tabStrip;
    PersonalPagerAdapter pagerAdapter;
	LinearLayout loadingView;
	ImageView userImage;
	TextView moodText, guanZhuText, fansText;
	Button stateButton;
	DisplayImageOptions displayOptions;
	private LinearLayout personHeader;
    private ImageView homeButton;
    private List<Activity> activities;
	/**
	 * True when more than two activities were registered at creation; this enables the home
	 * button's bulk finish.
	 */
	private boolean isStackFull;

	/**
	 * minScrollY is the lowest header translation. With min_header_height 200 px and an action bar
	 * of 56 px it is -200 + 56 = -144, so at most 144 px of the header scroll off.
	 */
	private int minHeaderHeight;
	private int headerHeight;
	private int minScrollY;
	private TypedValue typedValue = new TypedValue();
	
	private int actionBarSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new PersonalUiHandler(this);
		minHeaderHeight = getResources().getDimensionPixelSize(
				R.dimen.min_header_height);
		headerHeight = getResources()
				.getDimensionPixelSize(R.dimen.header_height);
		if (actionBarSize != 0) {
			minScrollY = -minHeaderHeight + actionBarSize;
		} else {
			// Above API 11 the platform's actionBarSize attribute is resolved; otherwise the app's
			// own attribute is used, then converted to pixels.
			if (Build.VERSION.SDK_INT > 11) {
				getTheme().resolveAttribute(android.R.attr.actionBarSize,
						typedValue, true);
			} else {
				getTheme().resolveAttribute(R.attr.actionBarSize, typedValue,
						true);
			}
			actionBarSize = TypedValue.complexToDimensionPixelSize(
					typedValue.data, getResources().getDisplayMetrics());
			minScrollY = -minHeaderHeight + actionBarSize;
		}
		// The activity is added to the shared list here and removed in onDestroy; the home button
		// reads the same list.
		ApplicationContext.getInstance().addActivity(this);
		setContentView(R.layout.activity_personal);
		imageLoader = ApplicationContext.getInstance().getImageLoader();
		displayOptions = ApplicationContext.getInstance().headOptions;
		activities = ApplicationContext.getInstance().getActivityList();
        currentUser = UserManager.getUser(this);
		userInfo = (RequestUser) getIntent().getSerializableExtra(
				"request_user");

		headerView = findViewById(R.id.header);
		personHeader = (LinearLayout)findViewById(R.id.person_header);
		userImage = (ImageView) findViewById(R.id.userImg);
		moodText = (TextView) findViewById(R.id.moodTxt);
		stateButton = (Button) findViewById(R.id.state);
		homeButton = (ImageView)findViewById(R.id.homeBtn);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps two pages on each side of the current one alive, so their fragments and scroll
		// positions survive tab switches.
		pager.setOffscreenPageLimit(2);
        pagerAdapter = new PersonalPagerAdapter(this, getSupportFragmentManager());
        pagerAdapter.setScrollListener(this);
		pager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(pager);
		tabStrip.setOnPageChangeListener(this);
		stateButton.setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
		homeButton.setOnClickListener(this);
		
		moodText.setVisibility(View.VISIBLE);
		homeButton.setVisibility(View.GONE);
		if(activities.size() > 2){
			isStackFull = true;
			homeButton.setVisibility(View.VISIBLE);
		}
		personHeader.setBackgroundColor(Color.parseColor("#ffffff"));
		((TextView)findViewById(R.id.title)).setText(userInfo.getUsername());
		

		// From SDK 11 on, the task runs on the thread pool so it does not wait behind other
		// AsyncTasks on the serial executor.
		if (AppInfo.getSdkVersion() > 10) {// 3.0以上可以并发请求
			new PersonalInfoTask(this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			new PersonalInfoTask(this)
					.execute();
		}

	}

	/** 显示个人信息 */
	static void showUserInfo(PersonalUi ui) {
		ui.stateButton.setVisibility(View.VISIBLE);
		switch (ui.userInfo.getFlag()) {
		case 0:
			ui.stateButton.setVisibility(View.GONE);
			break;
		case 1:
			ui.stateButton.setText("正在关注");
			ui.stateButton.setBackgroundResource(R.drawable.corner_round_e6e6e6);
			break;
		case 2:
			ui.stateButton.setText("关注");
			break;
		case 3:
			ui.stateButton.setText("相互关注");
			ui.stateButton.setBackgroundResource(R.drawable.corner_round_e6e6e6);
			break;
		}
		ui.findViewById(R.id.gzClickListener).setOnClickListener(ui);
		ui.findViewById(R.id.fsClickListener).setOnClickListener(ui);
		ui.imageLoader.displayImage(ui.userInfo.getUserImageUrl(), ui.userImage, ui.displayOptions);
		ui.loadingView = (LinearLayout) ui.findViewById(R.id.loadingView);
		ui.loadingView.setVisibility(View.GONE);
		ui.guanZhuText = (TextView) ui.findViewById(R.id.gzNum);
		ui.guanZhuText.setText(String.valueOf(ui.userInfo.getUserGuanZhuNum()));
		ui.fansText = (TextView) ui.findViewById(R.id.fsNum);
		ui.fansText.setText(String.valueOf(ui.userInfo.getUserFansNum()));
		((TextView) ui.findViewById(R.id.fkNum))
				.setText(String.valueOf(ui.userInfo.getUserVisitNum()));
		ui.moodText.setText(TextUtils.isEmpty(ui.userInfo.getUserLabel()) ? "欢迎来到我的主页！"
				: ui.userInfo.getUserLabel());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backBtn:
			finish();
			break;
		case R.id.gzClickListener://点击关注
			openPersonUi(2, userInfo);
			break;
		case R.id.fsClickListener://点击粉丝
			openPersonUi(1, userInfo);
			break;
		case R.id.state:
			//关注
			int fans = Integer.valueOf(fansText.getText().toString());
			// Message 50 with the user id goes out before the flag changes.
			if (PersonalHandlerHolder.handler != null) {
				PersonalHandlerHolder.handler.obtainMessage(50, userInfo.getUserid())
						.sendToTarget();
			}
			// Flags 1 and 3 unfollow: for example, 10 fans and flag 3 become 9 fans and flag 2.
			// Flag 2 follows: 9 fans and flag 2 become 10 fans and flag 1. A later follow
			// therefore sets 1, not 3. The count never drops below 0. Flag 0 changes nothing.
			switch (userInfo.getFlag()) {
			case 1:
			case 3:
				synchronized (v) {
					if(fans > 0){
						fansText.setText(String.valueOf(--fans));
					}
					stateButton.setText("关注");
					stateButton.setBackgroundResource(R.drawable.corner_33aaff_btnview);
					userInfo.setFlag(2);
					new UnfollowTask(this).execute();
				}
				break;
			case 2:
				synchronized (v) {
					fansText.setText(String.valueOf(++fans));
					stateButton.setText("正在关注");
					stateButton.setBackgroundResource(R.drawable.corner_round_e6e6e6);
					userInfo.setFlag(1);
					new FollowTask(this).execute();
				}
				break;
			}
			// Open list screens get message 25 with a RequestPerson carrying the new flag, so
			// their rows can match the button.
			if (PersonUi.handler != null) {
				RequestPerson person = new RequestPerson();
				person.setUser_id(userInfo.getUserid());
				person.setFlag(userInfo.getFlag());
				PersonUi.handler.obtainMessage(25, person)
						.sendToTarget();
			}
			if (SearchUsersUi.handler != null) {
				RequestPerson person = new RequestPerson();
				person.setUser_id(userInfo.getUserid());
				person.setFlag(userInfo.getFlag());
				SearchUsersUi.handler.obtainMessage(25, person)
						.sendToTarget();
			}
			break;
		case R.id.homeBtn:
			// Finishes every listed detail-type activity in the shared list, this one included, to
			// return toward the home screen. Other activity types stay open.
			if(isStackFull){
				for(Activity activity:activities){
					if(activity instanceof SubjectDetailsUi
							|| activity instanceof PersonUi
							|| activity instanceof PersonalUi
							|| activity instanceof SearchUsersUi
							|| activity instanceof OpusDetailUi
							|| activity instanceof NewsUi
							|| activity instanceof MyTopicUi
							|| activity instanceof CommentUi
							|| activity instanceof MySubjectUi){
						activity.finish();
					}
				}
			}
			break;
		}
	}

	/**
	 * flag is the PersonUi page type: 1 opens the fans list, 2 the following list.
	 */
	private void openPersonUi(int flag, RequestUser user) {
		Intent intent = new Intent(PersonalUi.this, PersonUi.class);
		intent.putExtra("page_type", flag);
		intent.putExtra("request_user", user);
		ActivityJumper.INSCANCE.start(PersonalUi.this, intent);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageSelected(int position) {
		// The visible header height is its height plus its negative translation. For example, 500
		// + (-300) = 200, and the newly selected tab scrolls its list to match that offset.
		ScrollTabHolder fragment = pagerAdapter.getScrollHolders()
				.get(position);
		float translationY;
		float headerYTranslation = headerView.getHeight();
		// NineOldAndroids' AnimatorProxy stands in for View translation properties on platforms
		// that lack them; both branches read the same value.
		if (AnimatorProxy.NEEDS_PROXY) {
			translationY = AnimatorProxy.wrap(headerView).getTranslationY();
		} else {
			translationY = headerView.getTranslationY();
		}
		fragment.adjustScroll((int) (headerYTranslation + translationY));
	}

	@Override
	public void onListScroll(AbsListView view, int firstVisibleItem) {
		int scrollY = 0;
		float translationY;
		// The header moves only when the second argument equals the current page index; scroll
		// reports for other values are ignored.
		if (pager.getCurrentItem() == firstVisibleItem) {
			View firstChild = view.getChildAt(0);
			if (firstChild != null) {
				int firstVisiblePosition = view.getFirstVisiblePosition();
				int top = firstChild.getTop();

				int headerHeight = 0;
				// Past the first row, the list's header placeholder has scrolled away entirely, so
				// its full height is added. For example, position 2, row height 100, top -30 and
				// header 500 give 30 + 200 + 500 = 730.
				if (firstVisiblePosition >= 1) {
					headerHeight = this.headerHeight;
				}

				scrollY = -top + firstVisiblePosition * firstChild.getHeight()
						+ headerHeight;
			}

			View header = headerView;
			// The header follows the scroll up to minScrollY. Scroll 50 gives -50, while 730 is
			// clamped to -144.
			translationY = Math.max(-scrollY, minScrollY);

			if (AnimatorProxy.NEEDS_PROXY) {
				AnimatorProxy.wrap(header).setTranslationY(translationY);
			} else {
				header.setTranslationY(translationY);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationContext.getInstance().getActivityList().remove(this);
	}

	@Override
	public void adjustScroll(int arg0) {

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause and resume calls run only in non-debug builds, and in matching pairs.
		if(!AppInfo.isDebug(this)){
			com.umeng.analytics.MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!AppInfo.isDebug(this)){
			com.umeng.analytics.MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
	}
}
