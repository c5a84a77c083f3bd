/*
 * Shows one published work: the author, its subject tag, a square image, a title, a like summary
 * and a paged list of replies under a header view. Input comes from intent extras, and the header
 * is filled by bindTopicViews. Horizontal drags on the image move position through topicList with
 * a slide animation, load more topics or show an end page, and report the list edges. Likes and
 * unlikes update the header and topic at once, write topic back into topicList by id, then send an
 * ActionApi action. Cloning downloads files through downloadImage, which opens an editor for
 * result code 64. Sharing targets share the displayed bitmap or a snapshot of bigImageLayout, and
 * a publish flag can trigger sharing on first focus.
 */
package cn.ixtatia.hx.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.dialog.ActionDialog;
import cn.ixtatia.hx.dialog.LoadingDialog;
import cn.ixtatia.hx.dialog.MoreDialog;
import cn.ixtatia.hx.helper.ActionApi;
import cn.ixtatia.hx.helper.FileShareHelper;
import cn.ixtatia.hx.helper.ImageShareHelper;
import cn.ixtatia.hx.helper.ShareHelper;
import cn.ixtatia.hx.helper.ShareSheet;
import cn.ixtatia.hx.helper.TopicShareRequest;
import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;
import cn.ixtatia.hx.http.bean.RequestXmlBean;
import cn.ixtatia.hx.http.bean.db.RequestReply;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.listener.SubjectActionListener;
import cn.ixtatia.hx.ui.LookImgUi;
import cn.ixtatia.hx.ui.PersonUi;
import cn.ixtatia.hx.ui.PersonalUi;
import cn.ixtatia.hx.ui.ZenmeNiaUi;
import cn.ixtatia.hx.ui.SubjectDetailsUi;
import cn.ixtatia.hx.ui.adapter.ReplyAdapter;
import cn.ixtatia.hx.ui.fragment.PersonalHandlerHolder;
import cn.ixtatia.hx.ui.view.EmojiInputListener;
import cn.ixtatia.hx.ui.view.EmojiView;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.AppConfig;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.AppStartupUtils;
import cn.ixtatia.hx.util.BitmapUtil;
import cn.ixtatia.hx.util.InputUtil;
import cn.ixtatia.hx.util.ListUtil;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.UserManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import hb.pullrefsesh.view.PullToRefreshListView;
import hb.pullrefsesh.view.OnRefreshListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/*
 * 作品详情页
 */
public class OpusDetailUi extends WXEntryActivity implements View.OnTouchListener, View.OnClickListener,
		GestureDetector.OnGestureListener, AdapterView.OnItemClickListener, SubjectActionListener,
		EmojiInputListener, OnRefreshListener<ListView> {

	public static String TAG = "OpusDetailUi";
	/**
	 * Set to this screen in onCreate and cleared in onDestroy.
	 */
	public static OpusDetailUi instance = null;
	/**
	 * A new OpusDetailHandler bound to this screen is assigned on every onCreate.
	 */
	public static Handler handler;
	private ImageView headImage;
	private TextView nameText;
	private LinearLayout subjectLayout;
	private TextView subjectText;
	private ImageView barIcon;
	private TextView timeText;
	private ImageView opusImage;
	private TextView commentText;
	TextView zanCountText;
	TextView commentCountText;
	ImageView zanIcon;
	private TextView topicTitleText;
	LinearLayout zanLayout;
	TextView zanNameText;
	TextView zanEndText;
	private LinearLayout bigImageLayout;
	private LinearLayout commentBtn;
	private View headerView;
	LinearLayout endPageView;
	LinearLayout dataView;

	ImageView endZanIcon;
	TextView endZanText;
	TextView endCommentText;
	private TextView endShareText;
	private MoreDialog moreDialog;

	private ImageView visitSubjectIcon;
	private ImageView createSubjectIcon;

	LoadingDialog progressDialog;
	/**
	 * Reply page counter: onRefresh resets it to 0, and onLoadMore raises it by one before
	 * loadReplies(false).
	 */
	int currentPage = 0;
	RequestSubject subject;
	RequestTopic topic;
	RequestUser currentUser;
	private ImageLoader imageLoader;
	/**
	 * Shared with the adapter by refreshAdapter(true), which casts it to ArrayList, so it must
	 * stay an ArrayList as created in onCreate.
	 */
	List<RequestReply> replies;
	boolean hasMore;
	/**
	 * Topics the image swipe moves through; position is an index into this list.
	 */
	List<RequestTopic> topicList;
	int position;
	/**
	 * Raised by one just before LoadMoreTopicsTask runs, when a swipe passes the last topic and
	 * moreData is true.
	 */
	int requestPageNo;
	/**
	 * dataType 1 drops the first topic with model id 1001 from topicList, 5 or 7 disable swiping,
	 * and 4 shows the end page after the last topic.
	 */
	int dataType;
	boolean moreData;
	PullToRefreshListView refreshListView;
	ListView listView;
	ReplyAdapter adapter;
	GestureDetector gestureDetector;
	/**
	 * Cleared by any mostly-horizontal drag, so the click that ends a swipe does not open the
	 * source image; onDown sets it back.
	 */
	private boolean canOpenImage = true;
	/**
	 * Cleared when a page move starts, so the many onScroll calls of one drag move at most one
	 * page; the edge paths in onScroll set it back.
	 */
	boolean canFlipPage = true;
	/**
	 * Limits the edge toast or the load-more request to one per touch; onDown resets it.
	 */
	private boolean canShowEdgeHint = true;
	ImageView coverImage;
	boolean animating;
	Animation slideAnimation;
	LoadingDialog loadingDialog;

	private com.sina.weibo.sdk.auth.AuthInfo weiboAuth;
	public com.sina.weibo.sdk.auth.sso.SsoHandler sinaShareHandler;

	private String title;
	private File filePath;

	boolean isPublish;
	boolean shareQzone;
	boolean shareSina;
	boolean sharePyq;

	/**
	 * Cleared the first time publish sharing runs in onWindowFocusChanged, so later focus changes
	 * do not share again.
	 */
	boolean needsPublishCheck = true;
	private MessageCallback messageCallback = new OpusMessageCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		handler = new OpusDetailHandler(this);
		setContentView(R.layout.activity_opus_details);
		// The Weibo objects are only built when startup is not disabled; otherwise
		// sinaShareHandler stays null, and onActivityResult checks for that.
		AppStartupUtils.init(context, 2);
		if (!AppStartupUtils.isDisabled()) {
			weiboAuth = new com.sina.weibo.sdk.auth.AuthInfo(
					context,
					"YOUR_WEIBO_APP_KEY",
					"https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			sinaShareHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, weiboAuth);
		}
		gestureDetector = new GestureDetector(context, this);
		imageLoader = ApplicationContext.getInstance().getImageLoader();
		currentUser = UserManager.getUser(context);
		replies = new ArrayList<RequestReply>();
		adapter = new ReplyAdapter(context);
		// Every extra is optional; a missing one leaves its field null, 0 or false.
		if (getIntent().getSerializableExtra("request_topic") != null) {
			topic = (RequestTopic) getIntent().getSerializableExtra("request_topic");
		}

		if (getIntent().getSerializableExtra("request_subject") != null) {
			subject = (RequestSubject) getIntent().getSerializableExtra("request_subject");
		}

		if (getIntent().getSerializableExtra("request_topic") != null) {
			topic = (RequestTopic) getIntent().getSerializableExtra("request_topic");
		}

		if (getIntent().getSerializableExtra("request_topics") != null) {
			topicList = (List<RequestTopic>) getIntent().getSerializableExtra("request_topics");
		}

		if (getIntent().getSerializableExtra("request_postion") != null) {
			position = (Integer) getIntent().getSerializableExtra("request_postion");
		}

		if (getIntent().getSerializableExtra("request_pageno") != null) {
			requestPageNo = (Integer) getIntent().getSerializableExtra("request_pageno");
		}

		if (getIntent().getSerializableExtra("request_dataType") != null) {
			dataType = (Integer) getIntent().getSerializableExtra("request_dataType");
		}

		if (getIntent().getSerializableExtra("request_moredata") != null) {
			moreData = (Boolean) getIntent().getSerializableExtra("request_moredata");
		}

		// topicList must be non-null here when dataType is 1. The break after remove is required,
		// because a for-each that continued after removing would throw
		// ConcurrentModificationException.
		if (dataType == 1) {
			for (RequestTopic rt : topicList) {
				if (rt.getModel_id() == 1001) {
					topicList.remove(rt);
					break;
				}
			}
		}
		EmojiView.setListener(OpusDetailUi.this);
		dataView = (LinearLayout) findViewById(R.id.dataView);
		endPageView = (LinearLayout) findViewById(R.id.endPageView);

		visitSubjectIcon = (ImageView) endPageView.findViewById(R.id.visitSubClick);
		createSubjectIcon = (ImageView) endPageView.findViewById(R.id.createSubClick);

		endZanIcon = (ImageView) endPageView.findViewById(R.id.opus_ZanImg);
		endZanText = (TextView) endPageView.findViewById(R.id.opus_ZanNum);
		endCommentText = (TextView) endPageView.findViewById(R.id.opus_plNum);
		endShareText = (TextView) endPageView.findViewById(R.id.opus_shareNum);
		// The end-page icons and counters are only filled when a subject was passed in.
		if (subject != null) {
			// For model 4, the subject's owner gets the "create one more" icon on the visit
			// button, and anyone else has that button hidden.
			if (subject.getModel_id() == 4) {
				if (subject.getSubject_user_id() == currentUser.getUserid()) {
					visitSubjectIcon.setImageResource(R.drawable.creat_onemore);
				} else {
					visitSubjectIcon.setVisibility(View.GONE);
				}
			}
			if (subject.getSubject_is_zan() == 1) {
				endZanIcon.setImageResource(R.drawable.end_zan2);
			} else {
				endZanIcon.setImageResource(R.drawable.end_zan1);
			}
			// A count of 0 shows the plain label instead of a number, and the same holds for
			// shares and likes below.
			endCommentText.setText(subject.getSubject_reply_count() > 0 ? subject.getSubject_reply_count() + ""
					: "评论");
			endShareText.setText(subject.getSubject_share_count() > 0 ? subject.getSubject_share_count() + "" : "分享");
			endZanText.setText(subject.getSubject_zan_count() > 0 ? subject.getSubject_zan_count() + "" : "赞");
		}
		// Every end-page listener receives this screen.
		endPageView.setOnTouchListener(new EndPageTouchListener(this));

		endPageView.findViewById(R.id.backBtn).setOnClickListener(new EndPageBackClickListener(this));
		visitSubjectIcon.setOnClickListener(new VisitSubjectClickListener(this));
		createSubjectIcon.setOnClickListener(new CreateSubjectClickListener(this));

		endPageView.findViewById(R.id.opus_ZanClick).setOnClickListener(new EndPageZanClickListener(this));
		endPageView.findViewById(R.id.opus_ShareClick).setOnClickListener(new EndPageShareClickListener(this));
		endPageView.findViewById(R.id.opus_CommentClick).setOnClickListener(new EndPageCommentClickListener(this));

		coverImage = (ImageView) findViewById(R.id.coverScrollView);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("作品详情");
		refreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
		refreshListView.initLoadingLayout();
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		listView.setClipToPadding(false);

		// The header is inflated without a parent and added to the list below.
		headerView = this.getLayoutInflater().inflate(R.layout.include_opus_details, null);
		zanEndText = (TextView) headerView.findViewById(R.id.zanEndTxt);
		zanLayout = (LinearLayout) headerView.findViewById(R.id.zanLayout);
		zanNameText = (TextView) headerView.findViewById(R.id.zanName);
		headImage = (ImageView) headerView.findViewById(R.id.headImg);
		nameText = (TextView) headerView.findViewById(R.id.nameTxt);
		subjectLayout = (LinearLayout) headerView.findViewById(R.id.subjectView);
		subjectText = (TextView) headerView.findViewById(R.id.subjectTxt);
		barIcon = (ImageView) headerView.findViewById(R.id.barIcon);
		timeText = (TextView) headerView.findViewById(R.id.timeTxt);
		opusImage = (ImageView) headerView.findViewById(R.id.opusImg);

		// The image takes both a click, which opens the cached source image, and touches, which
		// feed the gesture detector for page swipes.
		opusImage.setOnClickListener(this);
		opusImage.setOnTouchListener(this);

		commentText = (TextView) headerView.findViewById(R.id.commentTxt);
		topicTitleText = (TextView) headerView.findViewById(R.id.tcTitle);
		zanCountText = (TextView) headerView.findViewById(R.id.zanNum);
		commentCountText = (TextView) headerView.findViewById(R.id.plNum);
		zanIcon = (ImageView) headerView.findViewById(R.id.zanImg);

		ViewGroup.LayoutParams params = opusImage.getLayoutParams();
		params.width = ApplicationContext.getInstance().mScreenWidth - AppInfo.dip2px(context, 20.0F);
		params.height = params.width;
		opusImage.setLayoutParams(params); // 图片宽高设为屏幕宽度减去 20dp。

		headImage.setOnClickListener(this);
		nameText.setOnClickListener(this);
		zanLayout.setOnClickListener(this);

		headerView.findViewById(R.id.zanBtn).setOnClickListener(this);
		bigImageLayout = (LinearLayout) headerView.findViewById(R.id.bigImg);
		commentBtn = (LinearLayout) headerView.findViewById(R.id.plBtn);
		commentBtn.setOnClickListener(this);
		headerView.findViewById(R.id.klBtn).setOnClickListener(this);
		headerView.findViewById(R.id.moreBtn).setOnClickListener(this);

		// addHeaderView must come before bindTopicViews, because its refreshAdapter(true) calls
		// setAdapter, and older Android versions reject a header added after the adapter.
		listView.addHeaderView(headerView);
		bindTopicViews();
		// Starts the background detail load after the header is first bound from the intent data.
		new TopicDetailTask(this, false).execute();
	}

	/**
	 * 填充作品头部信息，并重新加载评论
	 */
	final void bindTopicViews() {
		// With no topic, the header and adapter are left untouched, but replies are still
		// requested.
		if (topic != null) {
			imageLoader.displayImage(topic.getUser_imgurl(), headImage, ApplicationContext.getInstance().headOptions);

			imageLoader.displayImage(topic.getImg_url(), opusImage, ApplicationContext.getInstance().topicOptions);
			nameText.setText(topic.getUser_name());

			// The subject row stays hidden unless the topic has a subject title.
			subjectLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(topic.getSubject_title())) {
				subjectLayout.setVisibility(View.VISIBLE);
				subjectText.setText(topic.getSubject_title());

				// Model ids 1 to 4 each get their own text colour and bar icon; any other id keeps
				// the default colour and icon.
				switch ((int) topic.getModel_id()) {
				case 1:
					subjectText.setTextColor(Color.parseColor("#ff9900"));
					barIcon.setImageResource(R.drawable.icon_ht1);
					break;
				case 2:
					subjectText.setTextColor(Color.parseColor("#3399ff"));
					barIcon.setImageResource(R.drawable.icon_ht2);
					break;
				case 3:
					subjectText.setTextColor(Color.parseColor("#9933ff"));
					barIcon.setImageResource(R.drawable.icon_ht3);
					break;
				case 4:
					subjectText.setTextColor(Color.parseColor("#99cc33"));
					barIcon.setImageResource(R.drawable.icon_ht4);
					break;
				default:
					break;
				}
			}
			timeText.setText(topic.getTopic_time());

			// For model 3 the title goes in topicTitleText, for other models in commentText; with
			// no title both are hidden.
			if (TextUtils.isEmpty(topic.getTopic_title())) {
				commentText.setVisibility(View.GONE);
				topicTitleText.setVisibility(View.GONE);
			} else {
				if ((int) topic.getModel_id() == 3) {
					commentText.setVisibility(View.GONE);
					topicTitleText.setVisibility(View.VISIBLE);
					topicTitleText.setText(topic.getTopic_title());
				} else {
					topicTitleText.setVisibility(View.GONE);
					commentText.setVisibility(View.VISIBLE);
					commentText.setText(topic.getTopic_title());
				}
			}
			// The icon is reset first, so a rebind after an unlike does not keep the liked icon.
			zanIcon.setImageResource(R.drawable.but_zan1);
			if (topic.getUser_is_click() == 1) {
				zanIcon.setImageResource(R.drawable.but_zan2);
			}

			if (TextUtils.isEmpty(topic.getUser_click_info())) {
				zanLayout.setVisibility(View.GONE);
			} else {
				zanLayout.setVisibility(View.VISIBLE);
				zanNameText.setText(topic.getUser_click_info());
			}

			zanCountText.setText(topic.getZanNum());
			// With 5 likes the end text shows the count, e.g. 等5人赞了; with 2 or fewer it shows the
			// generic phrase.
			if (topic.getTopic_click_count() > 2) {
				zanEndText.setText("等" + topic.getTopic_click_count() + "人赞了");
			} else {
				zanEndText.setText("赞了这个作品");
			}

			commentCountText.setText(topic.getReplyNum());

			refreshAdapter(true);
		}
		loadReplies(true);
	}

	/**
	 * onRefresh and bindTopicViews pass true, and onLoadMore passes false.
	 */
	private void loadReplies(boolean refresh) {
		new LoadRepliesTask(this, refresh).execute();
	}

	/**
	 * A rebuild hands replies to the adapter and sets it on the list again, while the other path
	 * only redraws the current data.
	 */
	private void refreshAdapter(boolean rebuild) {
		if (rebuild) {
			adapter.setData((ArrayList<RequestReply>) replies);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.zanBtn:
			zanClick();
			break;
		case R.id.klBtn:// 克隆
			if (!AppInfo.needLogin(context, currentUser)) {
				// The dialog is kept in progressDialog so that downloadImage can dismiss it on
				// errors and openZenmeNia can dismiss it before opening the editor.
				progressDialog = new LoadingDialog(context, "正在克隆，稍后…");
				progressDialog.show();
				new CloneTask(this).execute();
			}
			break;
		case R.id.headImg:
		case R.id.nameTxt: // 跳转到个人页
			if (!AppInfo.needLogin(context, currentUser)) {
				Intent intent = new Intent(context, PersonalUi.class);
				// The personal page gets a minimal user built only from the topic's author id,
				// name and avatar.
				RequestUser ru = new RequestUser();
				ru.setUserid(topic.getTopic_user_id());
				ru.setUsername(topic.getTopic_username());
				ru.setUserImageUrl(topic.getUser_imgurl());
				intent.putExtra("request_user", ru);
				ActivityJumper.INSCANCE.startActivity(context, intent);
			}
			break;
		case R.id.plBtn: // 评论
			InputMethodManager m = (InputMethodManager) commentBtn.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// The soft keyboard is toggled before the emoji input row is shown.
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			EmojiView.instance.showInput();
			break;
		case R.id.opusImg: // 源图
			if (canOpenImage) {
				// The source image only opens when the image loader has it in its disk cache;
				// otherwise the click does nothing.
				File source = imageLoader.getDiskCache().get(topic.getImg_url());
				if (source != null) {
					Intent intent = new Intent(context, LookImgUi.class);
					intent.putExtra("img_path", source.getPath());
					ActivityJumper.INSCANCE.startActivity(context, intent);
					overridePendingTransition(R.anim.anim_zoom_enter, R.anim.anim_zoom_exit);

				}
			}
			break;
		case R.id.moreBtn: // 更多
			moreDialog = new MoreDialog(context, topic);
			moreDialog.show();
			// This screen is the dialog's listener, so the dialog's choices arrive in the onShare*
			// and onMoreAction methods.
			moreDialog.setListener(this);
			break;
		}
	}

	/**
	 * The update is shown at once, before ActionApi reports back. The count is read from
	 * zanCountText, where the label 赞 stands for zero. Any other non-numeric text makes
	 * Integer.valueOf throw.
	 */
	private void zanClick() {
		if (!AppInfo.needLogin(context, currentUser)) {
			if (topic.getUser_is_click() == 1) { // 取消点赞
				topic.setUser_is_click(0);

				if (!TextUtils.isEmpty(zanCountText.getText()) && !zanCountText.getText().equals("赞")) {
					// Example: a label of "1" reaches 0, so the placeholder returns and the liker
					// names are cleared; a label of "3" becomes "2" and the topic count drops by
					// one.
					if (Integer.valueOf(zanCountText.getText().toString()) - 1 == 0) {
						zanCountText.setText("赞");
						topic.setTopic_click_count(0);
						topic.setZanNum("赞");

						zanLayout.setVisibility(View.GONE);
						topic.setUser_click_info("");

					} else {
						zanLayout.setVisibility(View.VISIBLE);
						zanCountText.setText((Integer.valueOf(zanCountText.getText().toString()) - 1) + "");
						topic.setTopic_click_count(topic.getTopic_click_count() - 1);
						topic.setZanNum(topic.getTopic_click_count() + "");

						if (topic.getTopic_click_count() > 2) {
							zanEndText.setText("等" + topic.getTopic_click_count() + "人赞了");
						} else {
							zanEndText.setText("赞了这个作品");
						}
					}

				} else {
					zanCountText.setText("赞");
					topic.setTopic_click_count(0);
					topic.setZanNum("赞");
					zanLayout.setVisibility(View.GONE);
					topic.setUser_click_info("");
				}
				// The entry with the same topic id is replaced by topic, at the same index. The
				// entry's topic_user_id is first copied onto topic, so the list keeps that value.
				if (!ListUtil.isEmpty(topicList)) {
					for (int i = 0; i < topicList.size(); i++) {
						if (topicList.get(i).getTopic_id() == topic.getTopic_id()) {
							topic.setTopic_user_id(topicList.get(i).getTopic_user_id());
							topicList.remove(topicList.get(i));
							topicList.add(i, topic);
							break;
						}
					}
				}
				zanIcon.setImageResource(R.drawable.zan_click_state); // 取消赞
				// Action 9 is sent for the unlike, and CancelZanCallback is registered for it.
				ActionApi.send(9, context, topic.getTopic_id());
				ActionApi.setCallback(9, new CancelZanCallback(this));
			} else {
				addZan();
			}
		}

	}

	/**
	 * Raises the topic count and the shown count by one. A label of "7" becomes "8". The
	 * placeholder label becomes "1" and shows the like row.
	 */
	private void addZan() {
		topic.setUser_is_click(1);
		topic.setTopic_click_count(topic.getTopic_click_count() + 1);

		if (!TextUtils.isEmpty(zanCountText.getText()) && !zanCountText.getText().equals("赞")) {
			zanCountText.setText((Integer.valueOf(zanCountText.getText().toString()) + 1) + "");
			topic.setZanNum(topic.getTopic_click_count() + "");
		} else {
			zanCountText.setText("1");
			topic.setTopic_click_count(1);
			topic.setZanNum("1");
			zanLayout.setVisibility(View.VISIBLE);

			// On this path the count was just set to 1, so the name row shows only the current
			// user's name.
			if (topic.getTopic_click_count() > 2) {
				zanEndText.setText("等" + topic.getTopic_click_count() + "人赞了");
			} else {
				zanEndText.setText("赞了这个作品");
				if (topic.getTopic_click_count() == 1) {
					zanNameText.setText(currentUser.getUsername());
				} else if (topic.getTopic_click_count() == 2) {
					StringBuffer buffer = new StringBuffer();
					buffer.append(topic.getUser_click_info()).append(" ").append(currentUser.getUsername());
					zanNameText.setText(buffer.toString());
				}
			}

			// The stored liker info becomes the current user's name.
			topic.setUser_click_info(currentUser.getUsername());
		}

		if (!ListUtil.isEmpty(topicList)) {
			for (int i = 0; i < topicList.size(); i++) {
				if (topicList.get(i).getTopic_id() == topic.getTopic_id()) {
					topic.setTopic_user_id(topicList.get(i).getTopic_user_id());
					topicList.remove(topicList.get(i));
					topicList.add(i, topic);
					break;
				}
			}
		}
		zanIcon.setImageResource(R.drawable.but_zan2);
		// Action 8 is sent for the like, and ZanCallback is registered for it.
		ActionApi.send(8, context, topic.getTopic_id());
		ActionApi.setCallback(8, new ZanCallback(this));
	}

	/**
	 * Sends message 49 carrying the updated topic to the subject-details and personal screens;
	 * when either handler is null, that screen gets nothing.
	 */
	static void notifyTopicChanged(OpusDetailUi ui) {
		if (SubjectDetailsUi.handler != null) {
			SubjectDetailsUi.handler.obtainMessage(49, ui.topic).sendToTarget();
		}
		if (PersonalHandlerHolder.handler != null) {
			PersonalHandlerHolder.handler.obtainMessage(49, ui.topic).sendToTarget();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Each new touch re-enables opening the image and one edge hint. Returning false leaves
		// the image's own click handling in place.
		canOpenImage = true;
		canShowEdgeHint = true;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Only drags that are more horizontal than vertical page through topics. Any such drag
		// also blocks the image click for this touch.
		if (Math.abs(distanceX) > Math.abs(distanceY)) { // 水平切换观看大图
			canOpenImage = false;
			if (dataType == 5 || dataType == 7) {
				return false;
			}
			if (canFlipPage) {
				canFlipPage = false;
				// distanceX is the previous x minus the current x, so a positive value means the
				// finger moved left: go to the next topic, e.g. position 2 becomes 3.
				if (distanceX > 0) {
					position = position + 1;

					// Past the end, position is clamped back to the last index; with 5 topics, 5
					// becomes 4. The edge action then runs once per touch.
					if (position > topicList.size() - 1) {
						position = topicList.size() - 1;
						canFlipPage = true;
						if (canShowEdgeHint) {
							canShowEdgeHint = false;
							// If more pages exist, the next page of topics is requested instead of
							// showing an edge message.
							if (moreData) {
								requestPageNo = requestPageNo + 1;
								new LoadMoreTopicsTask(this).execute();
							} else {
								// For dataType 4 the end page slides in from the right, unless it
								// is already showing.
								if (dataType == 4) {
									if (endPageView.getVisibility() == View.VISIBLE) {
										position = topicList.size() - 1;
										return false;
									}
									coverImage.setImageResource(R.drawable.page_left);
									slideAnimation = new TranslateAnimation(
											ApplicationContext.getInstance().mScreenWidth, 0, 0, 0);
									slideAnimation.setDuration(400);
									slideAnimation.setFillAfter(false);
									coverImage.startAnimation(slideAnimation);
									slideAnimation.setAnimationListener(new EndPageAnimationListener(this));
								} else { // 已经到底了，后面没有更多
									ToastUtil.init(context);
									ToastUtil.show("已经到头了");
								}
							}
						}
						return false;
					} else {
						// An entry whose username is "subject list end pager" marks the end of the
						// list and is never flipped onto. position snaps back to the shown topic.
						if (topicList.get(position) != null
								&& !TextUtils.isEmpty(topicList.get(position).getTopic_username())
								&& topicList.get(position).getTopic_username().equals("subject list end pager")) {
							canFlipPage = true;
							position = position - 1;
							return false;
						}
						// The next topic slides in from the right edge, from screen width to 0.
						coverImage.setImageResource(R.drawable.page_left);
						slideAnimation = new TranslateAnimation(ApplicationContext.getInstance().mScreenWidth, 0, 0, 0);
					}
				} else {
					Log.d(TAG, "Left Fling");
					// At the first topic the drag only shows the edge toast once, and it returns
					// true.
					if (position <= 0) {
						canFlipPage = true;
						if (canShowEdgeHint) {
							canShowEdgeHint = false;
							ToastUtil.init(context);
							ToastUtil.show("已经到头了");
						}
						return true;
					}
					coverImage.setImageResource(R.drawable.page_right);
					slideAnimation = new TranslateAnimation(-ApplicationContext.getInstance().mScreenWidth, 0, 0, 0);
					// Move back one topic, never below 0; e.g. 3 becomes 2 and 1 becomes 0.
					if (position > 1) {
						position = position - 1;
					} else {
						position = 0;
					}
				}

				// Shared slide for both directions, lasting 400 ms. The listener runs with
				// position already set to the target index.
				slideAnimation.setDuration(400);
				slideAnimation.setFillAfter(false);
				coverImage.startAnimation(slideAnimation);
				slideAnimation.setAnimationListener(new PageAnimationListener(this));
			}
		}

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Touches on the image are passed to the gesture detector, which calls onDown and onScroll
	 * above.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return gestureDetector.onTouchEvent(arg1);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// Index 0 is the header added in onCreate, so it is not a reply.
		if (position != 0) {// 评论item
			// The list's own adapter is used, so getItem takes the header offset into account.
			RequestReply rr = (RequestReply) adapterView.getAdapter().getItem(position);
			// Tapping your own reply opens the action dialog (type 1) for it; tapping another
			// user's reply starts a reply addressed to them.
			if (currentUser.getUserid() == rr.getUserid()) {
				ActionDialog ad = new ActionDialog(context, 1);
				ad.show();
				ActionDialog.setListener(new ReplyActionCallback(this, rr));
			} else {
				EmojiView.instance.replyTo(rr.getUsername());
			}
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);

		if (arg1 == Activity.RESULT_OK) {
			switch (arg0) {
			// 64 is the request code openZenmeNia uses. Either result passes its data back and closes
			// this screen.
			case 64:// 克隆主题作品
			case 66:
				setResult(Activity.RESULT_OK, arg2);
				finish();
				break;
			}
		}

		// Results are passed to Weibo SSO only when its handler was created and data came back.
		if (sinaShareHandler != null && arg2 != null) {
			sinaShareHandler.authorizeCallBack(arg0, arg1, arg2);
		}
	}

	@Override
	public void onRefresh() { // 刷新
		// A pull-to-refresh starts again from page 0 and rebuilds the reply list.
		currentPage = 0;
		loadReplies(true);
	}

	@Override
	public void onShareWeibo() {
		// Model 3 shares a snapshot of bigImageLayout; other models share a copy of the displayed
		// bitmap.
		if (topic.getModel_id() == 3) {
			Bitmap bigImageBitmap = BitmapUtil.fromView(bigImageLayout);
			if (bigImageBitmap != null) {
				TopicShareRequest.getInstance(context).shareBitmap(bigImageBitmap, topic, sinaShareHandler);
			}
		} else if (opusImage.getDrawable() instanceof BitmapDrawable) {
			// Images that are not fully opaque are copied as ARGB_8888 to keep alpha; opaque ones
			// use RGB_565, which needs half the memory. The copy is immutable.
			Bitmap.Config config = opusImage.getDrawable().getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565;
			Bitmap bitmap = ((BitmapDrawable) opusImage.getDrawable()).getBitmap().copy(config, false);
			if (bitmap != null) {
				TopicShareRequest.getInstance(context).shareDrawable(opusImage.getDrawable(), bitmap, topic,
						sinaShareHandler);
			}
		}
	}

	@Override
	public void onShareWechat() {
		Bitmap b = null;
		if (topic.getModel_id() == 3) {
			b = BitmapUtil.fromView(bigImageLayout);
		} else if (opusImage.getDrawable() instanceof BitmapDrawable) {
			Bitmap.Config config = opusImage.getDrawable().getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565;
			b = ((BitmapDrawable) opusImage.getDrawable()).getBitmap().copy(config, false);
		}

		if (b != null) {
			ShareHelper.getInstance(context, wxManager.getApi()).shareBitmap(b, topic);
		}
	}

	@Override
	public void onShareWechatTimeline() { // 分享到微信朋友圈
		Bitmap b = null;
		if (topic.getModel_id() == 3) {
			b = BitmapUtil.fromView(bigImageLayout);
		} else if (opusImage.getDrawable() instanceof BitmapDrawable) {
			Bitmap.Config config = opusImage.getDrawable().getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565;
			b = ((BitmapDrawable) opusImage.getDrawable()).getBitmap().copy(config, false);
		}

		if (b != null) {
			// The getInstance call runs before the static share call, and its return value is not
			// kept.
			ShareHelper.getInstance(context, wxManager.getApi());
			ShareHelper.shareToTimeline(b, topic);
		}
	}

	@Override
	public void onShareQq() {
		// With share flag 1, a file is shared. For model 3 it is a snapshot saved as share.jpg
		// under rootDir; otherwise it is the disk-cached image, which is null if the image was
		// never cached. Any other flag uses the share sheet.
		if (currentUser.getShareFlag() == 1) {
			File shareFile;
			if (topic.getModel_id() == 3) {
				Bitmap bigImageBitmap = BitmapUtil.fromView(bigImageLayout);
				shareFile = BitmapUtil.saveBitmap(bigImageBitmap, AppConfig.rootDir + "/share.jpg");
				// The snapshot is recycled only after it has been saved to the file.
				if (bigImageBitmap != null && !bigImageBitmap.isRecycled()) {
					bigImageBitmap.recycle();
				}
			} else {
				shareFile = imageLoader.getDiskCache().get(topic.getImg_url());
			}
			FileShareHelper.init(context);
			FileShareHelper.share(shareFile);
		} else {
			ShareSheet.getInstance(context).shareTopic(topic);
		}
	}

	@Override
	public void onShareQzone() { // 分享到qq空间
		ShareSheet.getInstance(context).shareToQzone(topic);
	}

	@Override
	public void onSubjectSelected(RequestSubject obj) {

	}

	@Override
	public void onSubjectChanged(RequestSubject obj) {

	}

	@Override
	public void onShareTopic(RequestTopic obj) {
		if (topic.getModel_id() == 3) {
			Bitmap bigImageBitmap = BitmapUtil.fromView(bigImageLayout);
			// Example: topic id 42 is saved as 42.jpg in topicCacheDir.
			File bigImageFile = BitmapUtil.saveBitmap(bigImageBitmap,
					AppConfig.topicCacheDir + topic.getTopic_id() + ".jpg");
			if (bigImageBitmap != null && !bigImageBitmap.isRecycled()) {
				bigImageBitmap.recycle();
			}
			ImageShareHelper.shareFile(context, topic, bigImageFile);
		} else {
			Bitmap.Config config = opusImage.getDrawable().getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565;
			Bitmap srcBitmap = ((BitmapDrawable) opusImage.getDrawable()).getBitmap().copy(config, false);
			if (srcBitmap != null) {
				ImageShareHelper.shareBitmap(context, opusImage.getDrawable(), srcBitmap, obj);
			}
		}
	}

	@Override
	public void onLoadMore() { // 加载更多
		// Loads the next page only when the adapter has at least one reply; with a count of 0 the
		// test is -1 >= 0 and nothing is requested.
		if (adapter.getCount() - 1 >= 0) {
			currentPage += 1;
			loadReplies(false);
		}
	}

	@Override
	public void onMoreAction() {
		// Type 2 of the action dialog acts on the topic itself through TopicActionCallback.
		ActionDialog ad = new ActionDialog(context, 2);
		ad.show();
		ActionDialog.setListener(new TopicActionCallback(this));
	}

	/**
	 * Opens PersonUi with page_type 0 for this topic's id, passing the current user.
	 */
	public void zanClick(View view) {
		if (!AppInfo.needLogin(context, currentUser)) {
			Intent intent = new Intent(context, PersonUi.class);
			intent.putExtra("page_type", 0);
			intent.putExtra("topic_id", topic.getTopic_id());
			intent.putExtra("request_user", currentUser);
			ActivityJumper.INSCANCE.startActivity(context, intent);
		}
	}

	@Override
	public void onSend(RequestUser ru, String text) {
		if (!AppInfo.needLogin(context, currentUser)) {
			// The reply is sent in the background with the typed text; the ru argument is not
			// used.
			new SendReplyTask(this, text).execute();
		}
	}

	public void subjectClick(View view) {
		// The subject page gets a minimal subject built from the topic and is asked to reload its
		// header data.
		RequestSubject subobject = new RequestSubject();
		subobject.setSubject_id(topic.getSubject_id());
		subobject.setSubject_title(topic.getSubject_title());
		subobject.setSubject_model_name(topic.getSubject_model_name());

		Intent intent = new Intent(context, SubjectDetailsUi.class);
		intent.putExtra("is_refesh_headdata", true);
		intent.putExtra("subject_info", subobject);
		ActivityJumper.INSCANCE.startActivity(context, intent);
	}

	/**
	 * progressDialog must have been set by the clone click. Request code 64 brings the editor's
	 * result back to onActivityResult, which passes it on and closes this screen.
	 */
	void openZenmeNia(RequestXmlBean rxb) {
		progressDialog.dismiss();
		Intent pintent = new Intent(context, ZenmeNiaUi.class);
		pintent.putExtra("zenmenia_type", 1);
		pintent.putExtra("cavas_width", rxb.getImgCavasWidth());
		Bundle bundle = new Bundle();
		bundle.putSerializable("clone_list", (Serializable) rxb.getList());
		pintent.putExtras(bundle);
		ActivityJumper.INSCANCE.startActivityForResult(context, pintent, 64);
	}

	/**
	 * Downloads one clone file with GET and a 15 s connect timeout. On HTTP 200 it is streamed
	 * into cloneDir under the URL's last path segment, in 1 KB chunks. An exception dismisses the
	 * loading dialog and returns false.
	 */
	public final boolean downloadImage(RequestXml xml, RequestXmlBean rxb) {
		HttpURLConnection con = null;
		InputStream is = null;
		boolean isDownloaded = false;
		FileOutputStream fileStream = null;
		try {
			URL url = new URL(xml.getUrl());
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout(15000);
			con.connect();

			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int len = con.getContentLength();
				is = con.getInputStream();

				// An empty or unknown length, or no stream, first deletes any existing file with
				// that name.
				if (len <= 0 || is == null) {
					AppConfig.deleteFile(getFileName(xml));
				}
				fileStream = new FileOutputStream(new StringBuilder(String.valueOf(AppConfig.cloneDir))
						.append(getFileName(xml)).toString());
				byte[] buffer = new byte[1024];
				int ch = 0;
				while ((ch = is.read(buffer)) != -1) {
					fileStream.write(buffer, 0, ch);
				}
				isDownloaded = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (progressDialog != null)
				progressDialog.dismiss();
		} finally {
			closeQuietly(fileStream, is);
			if (con != null)
				con.disconnect();
			// Only a download that matches the last entry of rxb's list, by both URL and id, opens
			// the editor, so earlier entries are only saved.
			if (isDownloaded) {
				List<RequestXml> list = rxb.getList();
				if (xml.getUrl().equals(list.get(list.size() - 1).getUrl())
						&& xml.getId() == list.get(list.size() - 1).getId()) {
					openZenmeNia(rxb);
				}
			}
		}
		return isDownloaded;
	}

	/**
	 * The output stream is flushed and closed before the input stream. Any exception is logged and
	 * not rethrown.
	 */
	private static void closeQuietly(FileOutputStream fileStream, InputStream is) {
		try {
			if (fileStream != null) {
				fileStream.flush();
				fileStream.close();
			}
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the text after the last '/'. ".../a/b.png" gives "b.png", and a URL with no '/' is
	 * returned whole, since -1 + 1 is 0.
	 */
	private static String getFileName(RequestXml xml) {
		String url = xml.getUrl();
		int start = url.lastIndexOf("/") + 1;
		int end = url.length();
		return url.substring(start, end);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs on window focus only while needsPublishCheck is set and an is_publish extra is
		// present. An is_publish of false leaves the flag set, so the check runs again on later
		// focus.
		if (hasFocus && needsPublishCheck && getIntent().getSerializableExtra("is_publish") != null) {
			isPublish = (Boolean) getIntent().getSerializableExtra("is_publish");

			if (isPublish) {
				needsPublishCheck = false;
				if (PersonalHandlerHolder.handler != null) {
					// Message 38 is sent to the personal screen's handler, if it exists.
					PersonalHandlerHolder.handler.obtainMessage(38).sendToTarget();
				}
				if (getIntent().getSerializableExtra("title") != null) {
					title = (String) getIntent().getSerializableExtra("title");
				}
				if (getIntent().getSerializableExtra("is_share_sina") != null) {
					shareSina = (Boolean) getIntent().getSerializableExtra("is_share_sina");
				}
				if (getIntent().getSerializableExtra("is_share_qzone") != null) {
					shareQzone = (Boolean) getIntent().getSerializableExtra("is_share_qzone");
				}
				if (getIntent().getSerializableExtra("is_share_pyq") != null) {
					sharePyq = (Boolean) getIntent().getSerializableExtra("is_share_pyq");
				}

				// The file path is only read when the Weibo or timeline share needs it.
				if (shareSina || sharePyq) {
					String filePathString = (String) getIntent().getSerializableExtra("file_path");
					if (!TextUtils.isEmpty(filePathString)) {
						filePath = new File(filePathString);
					}
				}

				if (shareSina && filePath != null) {
					TopicShareRequest.getInstance(context).shareFile(filePath, title, topic.getTopic_id(),
							sinaShareHandler);
				}
				// The Qzone and timeline shares get a minimal topic: the current id and image URL,
				// plus the title passed in with the publish extras.
				RequestTopic rt = new RequestTopic();
				rt.setTopic_id(topic.getTopic_id());
				rt.setImg_url(topic.getImg_url());
				rt.setTopic_title(title);
				if (shareQzone) {
					ShareSheet.getInstance(context).shareToQzone(rt);
				}
				if (sharePyq && filePath != null) {
					ShareHelper.getInstance(context, wxManager.getApi());
					ShareHelper.shareFileToTimeline(filePath, rt);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InputUtil.hideSoftInput(((Activity) context), findViewById(R.id.backBtn));
			// Back first goes to the emoji view; if it does not handle it, the screen finishes.
			// Either way the key is consumed.
			if (EmojiView.instance.handleBack()) {
				return true;
			} else {
				((Activity) context).finish();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static handler is not cleared here; only instance is.
		instance = null;
	}
}
