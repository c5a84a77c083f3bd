/*
 * Shows one subject and a pull-to-refresh list of its topics, with the subject itself in a list
 * header. onCreate reads the subject and origin flags from the launching intent, finds the views
 * and fills the header through bindSubject. Refresh, load-more and sort changes all go through
 * loadTopics, which starts a LoadTopicsTask; pageIndex, sortMode and topicList are public so other
 * code can read them. The participate button opens ZenmeNiaUi, and onActivityResult handles its
 * result: request 64 binds PublishTopicService with the returned publish data, and request 66 only
 * reloads. The static instance and handler point at the latest created activity.
 */
package cn.ixtatia.hx.ui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.dialog.LoadingDialog;
import cn.ixtatia.hx.dialog.MoreDialog;
import cn.ixtatia.hx.helper.BackHandler;
import cn.ixtatia.hx.helper.ShareHelper;
import cn.ixtatia.hx.helper.ShareSheet;
import cn.ixtatia.hx.helper.TopicShareRequest;
import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.listener.SubjectActionListener;
import cn.ixtatia.hx.model.zenmenia.ZenmeniaUiData;
import cn.ixtatia.hx.service.PublishTopicService;
import cn.ixtatia.hx.ui.adapter.SubjectTopicAdapter;
import cn.ixtatia.hx.ui.fragment.SubjectFragment;
import cn.ixtatia.hx.ui.view.DrawerButtonView;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.AppStartupUtils;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.wxapi.WXEntryActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import hb.pullrefsesh.view.OnRefreshListener;
import hb.pullrefsesh.view.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 画题详情页面
 */
public class SubjectDetailsUi extends WXEntryActivity implements View.OnClickListener, SubjectActionListener, OnRefreshListener<ListView>{

	/**
	 * Pull-to-refresh wrapper; listView is its inner list, fetched in onCreate, and holds headView
	 * as its header.
	 */
	PullToRefreshListView refreshListView;
	ListView listView;

	SubjectTopicAdapter adapter; //适配器
	private TextView titleView; //标题
	private ImageView homeImageView; //返回
	private ImageView sortImageView; //排序
	
	private Button visitButton; //参与按钮
	private DrawerButtonView lockButton;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private View headView;
	private LinearLayout madeModelLayout; //制作模板

	private TextView tcTitleView; //标题
	private ImageView barIconView; //顶部图标
	private TextView subjectTitleView; //活动标题
	private TextView nameView; //用户名称

	private TextView playView; //玩法
	private TextView descView; //活动描述
	private TextView personNumView; //参与人数
	private ImageView modelImageView; //活动的模板
	ImageView zanImageView; //赞图标
	TextView zanNumView; //赞个数
	private ImageView gzImageView; //关注图标
	private TextView followNumView; //关注
	private TextView replyNumView; //评论个数
	private TextView shareNumView; //分享个数

	/**
	 * Kept in step with isSortTimed: sortClick and the model-4 publish result set it to 1 exactly
	 * when isSortTimed becomes true, and to 0 otherwise.
	 */
	public int sortMode = 0; //排序方式
	private boolean isSortTimed = false; //排序标示
	LoadingDialog sortDialog; //排序用的加载框
	LoadingDialog loadingDialog; //刷新的dialog
	/**
	 * Reset to 0 by onRefresh and increased by onLoadMore; it starts at the int default 0.
	 */
	public int pageIndex; //页码
	boolean isFromBanner;
	private boolean isFromMainTopic; //是否来自主页

	public List<RequestTopic> topicList;
	public boolean isLoaded; //是否自动加载完成
	public RequestSubject subject; //活动对象
	
	public static SubjectDetailsUi instance;

	private AuthInfo weiboInfo; //微博分享
	public SsoHandler ssoHandler;
	private ZenmeniaUiData zenmeniaUiData;
	String title; //发布的话题的标题
	RequestUser currentUser; //当前登录的用户

	private String flag;  //信息配置类别
	boolean isShareSina; //分享新浪微博
	boolean isShareQzone; //分享Qzone
	boolean isSharePyq; //分享微信朋友圈
	File sharedImageFile; //分享用的

	/**
	 * Chosen by bindSubject for models 2 and 3; sent to ZenmeNiaUi as "is_zhizuo" and to the
	 * publish service as "is_zhiz".
	 */
	boolean isZhizuo; //是否为制做模板
	/**
	 * Set to true only when a request-64 result comes back for model 2; sent to the publish
	 * service as "is_clone".
	 */
	private boolean isClone; //是否为仿写
	
	/**
	 * Replaced in every onCreate with a SubjectHandler built around the new activity.
	 */
	public static Handler handler;

	/**
	 * 加载话题数据
	 */
	public final synchronized void loadTopics(boolean isRefresh, boolean showLoading, boolean isLoadTopic){
		// Each call starts a new task; note the constructor takes isLoadTopic before isRefresh,
		// unlike this method's parameter order.
		new LoadTopicsTask(this, isLoadTopic, isRefresh, showLoading).execute();
	}

	/**
	 * Updates the subject, icon and count locally first, then starts ZanTask or UnzanTask; nothing
	 * happens until AppInfo.needLogin reports a logged-in user.
	 */
	public void zanClick(View view){
		if(!AppInfo.needLogin(context, currentUser)){
			if(subject.getSubject_is_zan() == 0){
				subject.setSubject_is_zan(1);
				zanImageView.setImageResource(R.drawable.htbt_zan2);
				subject.setSubject_zan_count(subject.getSubject_zan_count() + 1);
				zanNumView.setText(subject.getSubject_zan_count() + "");
				new ZanTask(SubjectDetailsUi.this).execute();
			}else{
				subject.setSubject_is_zan(0);
				zanImageView.setImageResource(R.drawable.htbt_zan);
				subject.setSubject_zan_count(subject.getSubject_zan_count() - 1);
				// A count of zero or below shows the "赞" label instead of a number, as bindSubject
				// does; for example, removing the only zan takes the count from 1 to 0 and shows
				// the label.
				if(subject.getSubject_zan_count() < 0 || subject.getSubject_zan_count() == 0){
					zanNumView.setText("赞");
				}else {
					zanNumView.setText(subject.getSubject_zan_count() + "");
				}
				new UnzanTask(SubjectDetailsUi.this).execute();
			}
		}
	}

	/**
	 * Flips subject_is_click before starting the follow or unfollow task, so updateFollowState
	 * below redraws from the new value.
	 */
	public void gzClick(View view){
		if(!AppInfo.needLogin(context, currentUser)){
			if(subject.getSubject_is_click() == 1){
				//已关注 则取消关注
				subject.setSubject_is_click(0);
				new UnfollowTask2(SubjectDetailsUi.this).execute();
			}else {
				//未关注 则关注
				subject.setSubject_is_click(1);
				new FollowTask2(SubjectDetailsUi.this).execute();
			}
			updateFollowState();
		}
	}
	
	/**
	 * 更新关注状态
	 */
	private void updateFollowState(){
		// Only the value 1 counts as followed; any other value is drawn as not followed.
		if(subject.getSubject_is_click() == 1){ //已关注
			gzImageView.setImageResource(R.drawable.htbt_gz2);
			followNumView.setTextColor(Color.parseColor("#cccccc"));
			followNumView.setText("已关注");
		}else { //未关注
			gzImageView.setImageResource(R.drawable.htbt_gz);
			followNumView.setTextColor(Color.parseColor("#ffcc00"));
			followNumView.setText("关注");
		}
	}

	/**
	 * 按钮点击监听
	 */
	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids not listed here do nothing.
		switch (v.getId()) {
		case R.id.homeBtn: //返回
			// Sets RESULT_OK before finishing, the same as the back key in onKeyDown.
			setResult(RESULT_OK);
			SubjectDetailsUi.this.finish();
			break;
		case R.id.visitBtn: //参与
			if(!AppInfo.needLogin(context, currentUser)){
				// Status 1 is treated as deleted: only a toast is shown and no screen opens.
				if(subject.getSubject_status() == 1){
					ToastUtil.init(context);
					ToastUtil.show("该画题已删除，不能参与");
				}else {
					Intent intent = new Intent(context, ZenmeNiaUi.class);
					intent.putExtra("subject_info", subject);
					// The model id, cast to int, picks the zenmenia_type: 1 gives 3, 2 gives 4, 3
					// gives 5 and 4 gives 8. Only model 3 uses request code 66, which
					// onActivityResult answers with a reload; the others use 64, which starts
					// publishing. Other model ids open nothing.
					switch ((int)subject.getModel_id()) {
					case 1:
						intent.putExtra("zenmenia_type", 3);
						ActivityJumper.INSCANCE.startActivityForResult(context, intent, 64);
						break;
					case 2:
						intent.putExtra("zenmenia_type", 4);
						intent.putExtra("is_zhizuo", isZhizuo);
						intent.putExtra("subject_info", subject);
						ActivityJumper.INSCANCE.startActivityForResult(context, intent, 64);
						break;
					case 3:
						intent.putExtra("zenmenia_type", 5);
						intent.putExtra("is_zhizuo", isZhizuo);
						ActivityJumper.INSCANCE.startActivityForResult(context, intent, 66);
						break;
					case 4:
						intent.putExtra("zenmenia_type", 8);
						ActivityJumper.INSCANCE.startActivityForResult(context, intent, 64);
						break;
					default:
						break;
					}
				}
			}
			break;
		case R.id.s_name: //用户名称点击
			if(!AppInfo.needLogin(context, currentUser)){
				// Builds a user holding only the subject author's id and name, which is all
				// BackHandler.showUserInfo receives here.
				RequestUser user = new RequestUser();
				user.setUserid(subject.getSubject_user_id());
				user.setUsername(subject.getUser_name());
				BackHandler.init(context);
				BackHandler.showUserInfo(user);
			}
			break;
		case R.id.zfBtn: //更多
			// The activity becomes the dialog's SubjectActionListener, whose share callbacks are
			// implemented further down.
			MoreDialog dialog = new MoreDialog(context, subject);
			dialog.show();
			dialog.setListener(SubjectDetailsUi.this);
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定活动信息
	 */
	final void bindSubject(){
		// With no subject, the header keeps the texts and visibility from its inflated layout.
		if(subject != null){
			/* 设置活动标题 */
			if(!TextUtils.isEmpty(subject.getSubject_model_name())) titleView.setText(subject.getSubject_model_name());

			/* 设置已关注 */
			updateFollowState();
			/* 设置评论数量*/
			replyNumView.setText(subject.getSubject_reply_count() <= 0 ? "评论"
					: subject.getSubject_reply_count() + "");
			/* 设置分享数量*/
			shareNumView.setText(subject.getSubject_share_count() <= 0 ? "分享"
					: subject.getSubject_share_count() + "");

			/* 设置赞数量*/
			zanNumView.setText(subject.getSubject_zan_count() <= 0 ? "赞"
					: subject.getSubject_zan_count() + "");

			/* 设置赞状态  0=未点赞/1=已点赞*/
			if(subject.getSubject_is_zan() == 0){
				zanImageView.setImageResource(R.drawable.htbt_zan);
			}else {
				zanImageView.setImageResource(R.drawable.htbt_zan2);
			}

			/* 设置用户名 */
			if(!TextUtils.isEmpty(subject.getUser_name())) nameView.setText(subject.getUser_name());

			/* 设置玩法 */
			if(!TextUtils.isEmpty(subject.getSubject_model_name())) playView.setText("玩法：" + subject.getSubject_model_name());
			/* 设置参与人数 */
			personNumView.setText(subject.getSubject_join_count() + "参与");

			/* 设置活动标题 */
			if(!TextUtils.isEmpty(subject.getSubject_title())) subjectTitleView.setText(subject.getSubject_title());
			/* 设置活动描述 */
			if(!TextUtils.isEmpty(subject.getSubject_ctx())) descView.setText(subject.getSubject_ctx());
			// Visibility is reset first and then hidden for empty text, so the view shows only
			// when the description is non-empty.
			descView.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(subject.getSubject_ctx())) descView.setVisibility(View.GONE);

			/* 设置模板*/
			switch ((int)subject.getModel_id()) {
			case 1:
				visitButton.setVisibility(View.VISIBLE);
				visitButton.setText("参与画题");
				if(subject.getSubject_status() == 3){
					visitButton.setVisibility(View.GONE);
					lockButton.setVisibility(View.VISIBLE);
				}else if(subject.getSubject_status() == 1){
					visitButton.setText("画题已删除");
					visitButton.setTextColor(Color.parseColor("#ffffff"));
				}
				break;
			case 2:
				barIconView.setImageResource(R.drawable.icon_ht2);
				// The template image is made square before an image may be loaded into it.
				adjustImageSize();
				sortImageView.setVisibility(View.VISIBLE);
				madeModelLayout.setVisibility(View.GONE);
				// A non-empty second image URL means a template exists, so the button is for
				// joining. Without one, a visit from the main topic still joins, while any other
				// visit switches to template-making: the sort icon is hidden and madeModelLayout
				// is shown.
				if(!TextUtils.isEmpty(subject.getSubject_img_url2())){
					isZhizuo = false;
					modelImageView.setVisibility(View.VISIBLE);
					imageLoader.displayImage(subject.getSubject_img_url2(), modelImageView, displayOptions);
					visitButton.setVisibility(View.VISIBLE);
					visitButton.setText("参与画题");					
					if(subject.getSubject_status() == 3){
						visitButton.setVisibility(View.GONE);
						lockButton.setVisibility(View.VISIBLE);
					}else if(subject.getSubject_status() == 1){
						visitButton.setText("画题已删除");
						visitButton.setTextColor(Color.parseColor("#ffffff"));
					}
				}else {
					if(isFromMainTopic){
						isZhizuo = false;
						visitButton.setText("参与画题");
						madeModelLayout.setVisibility(View.GONE);
					}else {
						isZhizuo = true;
						visitButton.setText("制作模版");
						sortImageView.setVisibility(View.GONE);
						madeModelLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 3:
				barIconView.setImageResource(R.drawable.icon_ht3);
				adjustImageSize();
				descView.setVisibility(View.GONE);
				subjectTitleView.setVisibility(View.GONE);
				tcTitleView.setVisibility(View.VISIBLE);
				tcTitleView.setText(subject.getSubject_title());
				// Model 3 reads the first image URL, unlike model 2. If it is empty, isZhizuo
				// becomes true but the button text and visibility are left as inflated.
				if(!TextUtils.isEmpty(subject.getSubject_img_url())){
					isZhizuo = false;
					modelImageView.setVisibility(View.VISIBLE);
					imageLoader.displayImage(subject.getSubject_img_url(), modelImageView, displayOptions);
					visitButton.setText("参与画题");
					visitButton.setVisibility(View.VISIBLE);
					if(subject.getSubject_status() == 3){
						visitButton.setVisibility(View.GONE);
						lockButton.setVisibility(View.VISIBLE);
					}else if(subject.getSubject_status() == 1){
						visitButton.setText("画题已删除");
						visitButton.setTextColor(Color.parseColor("#ffffff"));
					}
				}else {
					isZhizuo = true;
				}
				break;
			case 4:
				visitButton.setText("发布作品");
				// The icon shows the current sort state: not timed gives the "_cl" icon and timed
				// gives the plain timed icon.
				if(!isSortTimed){
					sortImageView.setImageResource(R.drawable.ht_an_timed_cl);
				}else {
					sortImageView.setImageResource(R.drawable.ht_an_timed);
				}
				// For model 4 the count is labelled in pictures ("幅图") instead of participants.
				personNumView.setText(subject.getSubject_join_count() + "幅图");
				barIconView.setImageResource(R.drawable.icon_ht4);
				
				//判断是否为话题创建者，如果不是即隐藏参与按钮
				if(subject.getSubject_user_id() != currentUser.getUserid()){
					homeImageView.setImageResource(R.drawable.arrow_left);
					visitButton.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 重新调整图片的尺寸
	 */
	private void adjustImageSize(){
		ViewGroup.LayoutParams layoutParams = modelImageView.getLayoutParams();
		// Width is the screen width minus 66dp converted to pixels, and the height copies it,
		// giving a square. For example, a 1080px-wide screen at density 3 gives about 1080 - 198 =
		// 882px on each side.
		layoutParams.width = ApplicationContext.getInstance().mScreenWidth.intValue() - AppInfo.dip2px(context, 66.0F);
		layoutParams.height = layoutParams.width;
		modelImageView.setLayoutParams(layoutParams);
	}

	/**
	 * 控件刷新
	 * @param isNewTopic
	 */ 
	private void refreshView(boolean isNewTopic) {
		// With true, the adapter gets the list and is attached to the view again. With false, it
		// is only told that its current data changed.
		if(isNewTopic){
			// The cast holds because onCreate creates topicList as an ArrayList; assigning it any
			// other List type would throw here.
			adapter.setTopics((ArrayList<RequestTopic>) topicList);
			listView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public final void onRefresh() {
		// A pull-down always restarts from page 0; only a visit that came from a banner passes
		// isLoadTopic as true.
		pageIndex = 0;
		if(isFromBanner){
			loadTopics(true, false, true);
		}else {
			loadTopics(true, false, false);
		}
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public final void onLoadMore() {
		// The page number goes up before the load, so the first load-more asks for page 1.
		pageIndex ++;
		loadTopics(false, false, false);
	}

	/**
	 * Reaching the last item does nothing here; more pages come only through onLoadMore.
	 */
	@Override
	public final void onLastItemVisible() {

	}

	/**
	 * Stays null until a request-64 result arrives; each such result replaces it with a new
	 * PublishServiceConnection.
	 */
	private ServiceConnection serviceConnection;

	/**
	 * 连接发布话题的service
	 */
	PublishTopicService publishService;

	/**
	 * 解除绑定
	 */
	public final void unbindPublishService(){
		// Unbinds only after a bind has happened, and uses the application context because the
		// bind was made on it too.
		if(serviceConnection != null){
			getApplicationContext().unbindService(serviceConnection);
		}
	}

	/**
	 * 当前的活动汇总信息
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static instance and handler are set before the layout is inflated, so they already
		// point at this activity while it builds its views.
		instance = this;
		handler = new SubjectHandler(this);
		setContentView(R.layout.activity_subject_details);

		AppStartupUtils.record(context, 2);
		// When Weibo is disabled, ssoHandler stays null; onActivityResult checks for that, while
		// onShareWeibo passes it on as it is.
		if(!AppStartupUtils.isWeiboDisabled()){
			/* 初始化微博 */
			weiboInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			ssoHandler = new SsoHandler(SubjectDetailsUi.this, weiboInfo);
		}

		adapter = new SubjectTopicAdapter(context);
		// The user is read once here, so later login checks and the model-4 author check use this
		// snapshot.
		currentUser = UserManager.getUser(context);
		topicList = new ArrayList<RequestTopic>();
		//获取活动对象
		if(getIntent().getSerializableExtra("subject_info") != null){
			// Without this extra the subject stays null: bindSubject then skips the header, but
			// the click handlers still read subject.
			subject = (RequestSubject) getIntent().getSerializableExtra("subject_info");
		}
		if(getIntent().getSerializableExtra("is_from_maintopic") != null){
			isFromMainTopic = (Boolean) getIntent().getSerializableExtra("is_from_maintopic");
		}
		if(getIntent().getSerializableExtra("is_from_banner") != null){
			isFromBanner = (Boolean) getIntent().getSerializableExtra("is_from_banner");
		}

		/* 获取图片加载器 */
		imageLoader = ApplicationContext.getInstance().getImageLoader();
		// Loading, empty and failure placeholders are set, with memory and disk caching. RGB_565
		// uses two bytes per pixel instead of ARGB_8888's four and has no alpha channel.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_big)
		.showImageForEmptyUri(R.drawable.loading_big)
		.showImageOnFail(R.drawable.loading_error)
		.cacheInMemory()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.cacheOnDisc()
		.build();
		titleView = (TextView) findViewById(R.id.title);
		homeImageView = (ImageView) findViewById(R.id.homeBtn);
		homeImageView.setOnClickListener(this);

		madeModelLayout = (LinearLayout) findViewById(R.id.madeModelLayout);

		visitButton = (Button) findViewById(R.id.visitBtn);
		visitButton.setOnClickListener(this);
		lockButton = (DrawerButtonView) findViewById(R.id.lockBtn);
		lockButton.setOnClickListener(new LockButtonClickListener(SubjectDetailsUi.this));

		refreshListView = (PullToRefreshListView) findViewById(R.id.pflistview);
		refreshListView.initLoadingLayout();
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(SubjectDetailsUi.this);

		listView = refreshListView.getRefreshableView();
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setClipToPadding(false);
		// Inflated without a parent; the list header layout supplies its place.
		headView = getLayoutInflater().inflate(R.layout.include_subject_details_headview, null);

		barIconView = (ImageView) headView.findViewById(R.id.barIcon);
		subjectTitleView = (TextView) headView.findViewById(R.id.s_title);
		nameView = (TextView) headView.findViewById(R.id.s_name);
		nameView.setOnClickListener(this);

		playView = (TextView) headView.findViewById(R.id.s_play);
		descView = (TextView) headView.findViewById(R.id.s_desc);
		personNumView = (TextView) headView.findViewById(R.id.s_personNum);
		zanImageView = (ImageView) headView.findViewById(R.id.sub_zanImg);

		gzImageView = (ImageView) headView.findViewById(R.id.sub_gzIcon);
		zanNumView = (TextView) headView.findViewById(R.id.sub_zanNum);
		replyNumView = (TextView) headView.findViewById(R.id.sub_replyNum);
		shareNumView = (TextView) headView.findViewById(R.id.sub_shareNum);
		followNumView = (TextView) headView.findViewById(R.id.sub_gzNum);
		sortImageView = (ImageView) headView.findViewById(R.id.sortImg);

		modelImageView = (ImageView) headView.findViewById(R.id.modelImg);
		tcTitleView = (TextView) headView.findViewById(R.id.tcTitle);
		headView.findViewById(R.id.zfBtn).setOnClickListener(this);
		// The header is added before refreshView(true) sets the adapter; older Android versions
		// only accept header views added before setAdapter.
		listView.addHeaderView(headView);

		bindSubject();
		refreshView(true);
		refreshListView.setRefreshing();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//发布话题的回调消息
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 64:
				// Scrolls back to the top before the refresh dialog appears.
				listView.setSelection(0);
				loadingDialog = new LoadingDialog(context, "正在刷新，稍后…");
				loadingDialog.show();
				// Model 2 marks the publish as a clone. Model 4 switches to sort mode 1 with the
				// timed icon, the same state a sortClick from the untimed state gives.
				switch ((int)subject.getModel_id()) {
				case 2:
					isClone = true;
					break;
				case 4:
					sortMode = 1;
					isSortTimed = true;
					sortImageView.setImageResource(R.drawable.ht_an_timed);
					break;
				default:
					break;
				}

				/* 获取发布话题的元素 */
				zenmeniaUiData = (ZenmeniaUiData) data.getSerializableExtra("zenmenia-ui");
				// Each extra is copied only when present, so a missing one keeps the field's
				// earlier value.
				if(data.getSerializableExtra("title") != null) title = (String) data.getSerializableExtra("title");
				if(data.getSerializableExtra("flag") != null) flag = (String) data.getSerializableExtra("flag");

				if(data.getSerializableExtra("is_share_sina") != null) isShareSina = (Boolean) data.getSerializableExtra("is_share_sina");
				if(data.getSerializableExtra("is_share_qzone") != null) isShareQzone = (Boolean) data.getSerializableExtra("is_share_qzone");
				if(data.getSerializableExtra("is_share_pyq") != null) isSharePyq = (Boolean) data.getSerializableExtra("is_share_pyq");

				// The image path is read only for Sina or pyq sharing; Qzone alone does not set
				// sharedImageFile, and an empty path keeps the earlier file.
				if(isShareSina || isSharePyq){
					String tudaPath = (String) data.getSerializableExtra("file_path");
					if(!TextUtils.isEmpty(tudaPath)) sharedImageFile = new File(tudaPath);
				}

				// The connection is created before binding, so unbindPublishService always sees
				// the newest one.
				serviceConnection = new PublishServiceConnection(this);
				final Intent intent = new Intent(context, PublishTopicService.class);
				intent.putExtra("zenmenia-ui", zenmeniaUiData);
				intent.putExtra("title", title);
				intent.putExtra("flag", flag);
				intent.putExtra("subject_id", subject.getSubject_id());
				intent.putExtra("subject_imgurl", subject.getSubject_img_url());
				intent.putExtra("is_clone", isClone);
				intent.putExtra("is_zhiz", isZhizuo);
				// BIND_AUTO_CREATE creates the service if it is not already running; the publish
				// data travels in the intent extras set above.
				getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
				break;
			case 66:
				listView.setSelection(0);
				loadingDialog = new LoadingDialog(context, "正在刷新，稍后…");
				loadingDialog.show();
				// A request-66 result only reloads the first set of topics, with the loading
				// indicator shown.
				loadTopics(true, true, false);
				break;
			default:
				break;
			}

		}
		// Runs for every request code and result code, so the Weibo SDK can receive its own
		// authorization result; it is skipped when there is no data intent.
		if (ssoHandler != null && data != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 评论跳转
	 * @param view
	 */
	public void commentClick(View view){
		// Opens the comment screen for this subject only after the login check passes.
		if(!AppInfo.needLogin(context, currentUser)){
			Intent intent = new Intent(context, CommentUi.class);
			intent.putExtra("subject_id", subject.getSubject_id());
			ActivityJumper.INSCANCE.startActivity(context, intent);
		}
	}
	
	/**
	 * 排序监听
	 * @param view
	 */
	public void sortClick(View view){
		// Toggles the sort. From timed it goes to mode 0, and from untimed it goes to mode 1.
		// Model 4 uses the timed icons and other models the hot icons. The list then reloads as a
		// refresh with no loading indicator.
		sortDialog = new LoadingDialog(context, "请稍候…");
		sortDialog.show();
		if(isSortTimed){
			sortMode = 0;
			if(subject.getModel_id() == 4) sortImageView.setImageResource(R.drawable.ht_an_timed_cl);
			else sortImageView.setImageResource(R.drawable.ht_an_hot2);
		}else {
			if(subject.getModel_id() == 4) sortImageView.setImageResource(R.drawable.ht_an_timed);
			else sortImageView.setImageResource(R.drawable.ht_an_hot);
			sortMode = 1;
		}
		isSortTimed = !isSortTimed;
		loadTopics(true, false, false);
	}

	@Override
	public final void onTopicClick(RequestTopic t){
	}

	@Override
	public final void onSubjectClick(RequestSubject s){

	}

	@Override
	public final void onSubjectLongClick(RequestSubject subject) {

	}

	@Override
	public final void onShareWeibo() {
		// Weibo sharing receives ssoHandler, which is null when Weibo is disabled.
		TopicShareRequest.getInstance(context).shareToWeibo(subject, ssoHandler);
	}

	@Override
	public final void onShareQQ() {
		ShareSheet.getInstance(context).shareToQQ(subject);
	}

	@Override
	public final void onShareQzone() {
		ShareSheet.getInstance(context).shareToQzone(subject);
	}

	@Override
	public final void onShareWechat() {
		// wxHelper comes from WXEntryActivity; both WeChat targets share the same helper built
		// from its API object.
		ShareHelper.getInstance(context, wxHelper.getWxApi()).shareToSession(subject);
	}

	@Override
	public final void onShareMoments() {
		ShareHelper.getInstance(context, wxHelper.getWxApi()).shareToTimeline(subject);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Raises SubjectFragment's static needRefresh flag whenever this screen is destroyed.
		SubjectFragment.needRefresh = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 后退按钮监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the home button: it sets RESULT_OK and finishes; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			SubjectDetailsUi.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
