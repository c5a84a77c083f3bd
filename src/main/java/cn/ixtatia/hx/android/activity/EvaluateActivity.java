/*
 * Shows one topic in detail and lets the user rate it, reply to it and manage its replies. Every
 * request is a form-style list of parameters whose "acname" value names the server action.
 * onCreate reads the topic id, builds the views and calls loadTopicInfo. The header content stays
 * hidden until bindTopic fills it from the topic and seeItem fields, which must both be set before
 * that call. bindTopic also creates replyAdapter, so onAt, onDel and deleteReply depend on it
 * having run first. replyPrefix links onAt to sendReply, and replyPage together with replyMode
 * decides whether the load-more row fetches another page.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.android.adapter.EvaluateAdapter;
import cn.ixtatia.hx.android.adapter.EvaluateAdapter.OnDelEvaluationListener;
import cn.ixtatia.hx.android.widget.RatingBarView;
import cn.ixtatia.hx.bean.SeeBean;
import cn.ixtatia.hx.bean.SeeListBean;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.image.ImageLoader;

import com.umeng.analytics.MobclickAgent;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

public class EvaluateActivity extends BaseActivity implements
		View.OnClickListener, OnDelEvaluationListener {

	/**
	 * onPageStart and onPageEnd are paired by page name, so keep this string identical to the one
	 * in onPause if either changes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("补刀详情");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("补刀详情");
	}

	private LinearLayout rootLayout;

	private View headerView;

	private View contentView;

	private View inputBar;

	private ListView replyList;

	View loadMoreView;

	private ImageView coverImage;
	private TextView titleView;
	private TextView timeView;
	TextView scoreView;
	private TextView userNameView;

	private View subjectButton;
	private ScrollView scrollView;
	PullToRefreshScrollView refreshScroll;

	SeeListBean.SeeItem seeItem;
	SeeBean topic;

	ImageLoader imageLoader;

	EvaluateAdapter replyAdapter;

	private String topicId;

	/**
	 * Page number that the load-more row sends as v1; it starts at 0.
	 */
	int replyPage = 0;

	EditText replyInput;

	private View sendButton;

	View likeView;

	View collectView;

	/**
	 * While this is 1, tapping the load-more row requests page replyPage; any other value makes
	 * the row only show the end-of-list tip.
	 */
	int replyMode = 1;
	RatingBarView ratingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a topic_id there is nothing to load, so the screen finishes.
		if (getIntent() != null && getIntent().hasExtra("topic_id")) {
			topicId = getIntent().getStringExtra("topic_id");
		} else
			finish();
		fromSubject = getIntent().getBooleanExtra("from_subject", false);

		// The overlay tip is shown only when the screen was not opened from a subject.
		if (!fromSubject) {
			showOverlay();
		}
		imageLoader = new ImageLoader(this);
		// buildViews must run before loadTopicInfo, because bindTopic writes into the header views
		// that buildViews and bindHeaderViews look up.
		buildViews();
		setTitleRes(2131099732);
		setTitleBarListener(new EvaluateTitleBarListener(this));
		loadTopicInfo();
	}

	private void buildViews() {
		rootLayout = new LinearLayout(EvaluateActivity.this);
		rootLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		refreshScroll = new PullToRefreshScrollView(EvaluateActivity.this);
		// A height of 0 with weight 1 lets the scroll area take all the vertical space the input
		// bar below it leaves free.
		refreshScroll.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1));

		refreshScroll.setOnRefreshListener(new EvaluateRefreshListener(this));

		scrollView = refreshScroll.getRefreshableView();

		// Inflating against the scroll view without attaching gives the header proper layout
		// params; it is added explicitly once its child views are bound.
		headerView = getLayoutInflater().inflate(R.layout.list_item_headview,
				scrollView, false);

		bindHeaderViews();
		scrollView.addView(headerView);

		inputBar = getLayoutInflater().inflate(R.layout.list_item_input_bar,
				rootLayout, false);

		sendButton = inputBar.findViewById(R.id.btn_send);

		sendButton.setOnClickListener(this);

		replyInput = ((EditText) inputBar.findViewById(R.id.edit_comment));

		// Children of the vertical layout in order: the scroll area at index 0, then the input bar
		// at index 1 along the bottom.
		rootLayout.addView(refreshScroll, 0);
		rootLayout.addView(inputBar, 1);

		setContentView(rootLayout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 33 is the request code used when opening SubjectActivity from the subject row; if that
		// screen returns 34, this one reports 21 to its own caller and closes.
		if (requestCode == 33 && resultCode == 34) {
			setResult(21);
			finish();
		}
	}

	private void bindHeaderViews() {
		coverImage = (ImageView) headerView.findViewById(R.id.image_cover);
		titleView = (TextView) headerView.findViewById(R.id.tv_title);
		userNameView = (TextView) headerView.findViewById(R.id.tv_name);
		timeView = (TextView) headerView.findViewById(R.id.tv_time);
		ratingBar = (RatingBarView) headerView.findViewById(R.id.rating_bar);
		scoreView = (TextView) headerView.findViewById(R.id.tv_score);
		contentView = headerView.findViewById(R.id.content_view);
		subjectButton = headerView.findViewById(R.id.layout_subject);
		replyList = ((ListView) headerView.findViewById(R.id.reply_list));
		loadMoreView = headerView.findViewById(R.id.more_load);
		// The content stays hidden until bindTopic has data to show in it.
		contentView.setVisibility(View.GONE);

		likeView = headerView.findViewById(R.id.like_view);
		collectView = headerView.findViewById(R.id.collect_view);

		// When the screen was opened from a subject, the row that opens the subject screen is
		// hidden.
		if (fromSubject)
			subjectButton.setVisibility(View.GONE);
	}

	/**
	 * Requires topic and seeItem to be non-null. It creates replyAdapter with the topic's subject
	 * id and registers this activity for the load-more, subject and full-screen clicks.
	 */
	final void bindTopic() {
		contentView.setVisibility(View.VISIBLE);
		replyAdapter = new EvaluateAdapter(EvaluateActivity.this,
				topic.getSubject_id());
		replyAdapter.setOnDelEvaluationListener(this);
		replyList.setAdapter(replyAdapter);
		loadMoreView.setOnClickListener(EvaluateActivity.this);
		subjectButton.setOnClickListener(EvaluateActivity.this);

		headerView.findViewById(R.id.btn_full_screen).setOnClickListener(
				EvaluateActivity.this);

		// The rating bar starts from the click score held in seeItem.
		ratingBar.setStar(seeItem.getClick_score());

		ratingBar.setOnRatingListener(new EvaluateRatingListener(this));

		imageLoader.DisplayImage(topic.getLarge_img_url(), coverImage);
		titleView.setText(topic.getTopic_title());
		userNameView.setText(topic.getUser_name());
		scoreView.setText(topic.getTopic_score() + "");
		timeView.setText(RelativeDateFormat.format(topic.getTopic_time()));

		// The four header buttons are looked up by raw ids, and each gets its own listener that
		// holds this activity.
		headerView.findViewById(2131558551).setOnClickListener(
				new EvaluateSecondButtonListener(this));
		headerView.findViewById(2131558552).setOnClickListener(
				new EvaluateThirdButtonListener(this));
		headerView.findViewById(2131558550).setOnClickListener(
				new EvaluateFirstButtonListener(this));
		headerView.findViewById(2131558553).setOnClickListener(
				new EvaluateFourthButtonListener(this));

		// the author's name and the post time both open the author
		userNameView.setOnClickListener(new EvaluateUserClickListener(this,
				topic.getUser_id()));
		timeView.setOnClickListener(new EvaluateUserClickListener(this,
				topic.getUser_id()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_load:
			if (replyMode == 1)
				loadReplies(replyPage);
			else
				Util.showTip(R.string.end_toast, false);
			break;
		case R.id.btn_send:
			// A reply is sent only when requireLogin returns true for this context.
			if (GlobalApplication.requireLogin((Context) this)) {
				sendReply();
			}
			break;
		case R.id.layout_subject: {
			Intent intent = new Intent(EvaluateActivity.this,
					SubjectActivity.class);
			// The topic travels as "see" with show_type 1, and request code 33 is matched in
			// onActivityResult.
			intent.putExtra("see", topic);
			intent.putExtra("show_type", 1);
			startActivityForResult(intent, 33);
		}
			break;
		}
	}

	private boolean fromSubject = false;

	private View tipView;

	private void showOverlay() {
		tipView = LayoutInflater.from(EvaluateActivity.this).inflate(
				R.layout.screen_theme_style, null);

		showTipView(tipView, new EvaluateOverlayClickListener(this));
	}

	@Override
	public void onDel(int position, boolean isOwn, String userId) {
		if (isOwn) {
			deleteReply(position);
		} else
			unclickTopic(true, userId);
	}

	@Override
	public void onAt(int position) {
		// Example: for a reply by Ann the prefix is "@Ann：", shown as the input hint; sendReply
		// puts it in front of the typed text.
		replyPrefix = "@" + replyAdapter.getItem(position).getUser_name()
				+ "：";
		replyInput.setHint(replyPrefix);
		replyInput.requestFocus();

		InputMethodManager imm = (InputMethodManager) replyInput.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Showing the keyboard lets the user type the @ reply at once.
		imm.showSoftInput(replyInput, InputMethodManager.SHOW_IMPLICIT);
	}

	private void deleteReply(int position) {
		// Builds the delete request from the reply at position, using its user, topic and reply
		// ids; the callback also receives the position.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "sep_del_reply"));
		params.add(new BasicNameValuePair("userid", replyAdapter.getItem(position).getUser_id()));
		params.add(new BasicNameValuePair("topicid", replyAdapter.getItem(position)
				.getTopic_id()));
		params.add(new BasicNameValuePair("replyid", replyAdapter.getItem(position)
				.getReply_id()));

		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, params, null, false, true,
				new DeleteReplyCallback(this, position), this,
				new String[] { "0" });

		// Uses the dialog instance, so a progress indicator is shown while the delete runs.
		HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);
	}

	/**
	 * Fetches one page of replies for the topic, sending the page number as v1; the callback
	 * receives the same page number.
	 */
	final void loadReplies(final int page) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "fir_reply_list"));
		params.add(new BasicNameValuePair("topicid", topic.getTopic_id()));
		params.add(new BasicNameValuePair("v1", page + ""));
		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, params, null, false, true,
				new ReplyListCallback(this, page), this, new String[] { "0" });

		HttpFactory.getInstance().execRequest(sender);
	}

	String replyPrefix = "";

	private void sendReply() {
		String input = replyInput.getText().toString();

		// Empty input is rejected with a tip before any request is built.
		if (StringUtils.isEmpty(input)) {
			Util.showTip(R.string.input_invalid, true);
			return;
		}

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("acname", "sep_topic_reply"));
		params.add(new BasicNameValuePair("topicid", topic.getTopic_id()));
		params.add(new BasicNameValuePair("userid", UserManager.getUserId()));
		params.add(new BasicNameValuePair("subjectid", topic.getSubject_id()));
		// The reply text, with any prefix from onAt in front, is Base64-encoded before sending;
		// for example, prefix "@Ann：" and input "hi" send the encoding of "@Ann：hi".
		params.add(new BasicNameValuePair("v1", Base64.encodeToString((replyPrefix + input)
				.getBytes(), 0)));

		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, params, null, false, true,
				new SendReplyCallback(this), this, new String[] { "0" });

		HttpFactory.getInstance().execRequest(sender);
	}

	/**
	 * With moveReply false the logged-in user's id is sent; with true the userId argument is used,
	 * as onDel does for another user's reply. The type parameter is "0" in both cases.
	 */
	public void unclickTopic(final boolean moveReply, String userId) {

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("acname", "sep_topic_un_click"));

		params.add(new BasicNameValuePair("userid", !moveReply ? GlobalApplication
				.getLoginBean().getUser_id() : userId));
		params.add(new BasicNameValuePair("subjectid", topic.getSubject_id()));
		params.add(new BasicNameValuePair("topicid", topic.getTopic_id()));
		params.add(new BasicNameValuePair("type", "0"));

		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, params, null, false, true,
				new UnclickTopicCallback(this), this, new String[] { "0" });

		HttpFactory.getInstance().execRequest(sender);
	}

	/**
	 * Sends the score chosen on the rating bar as v1; the callback also receives the score.
	 */
	public void clickTopic(int score) {

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("acname", "sep_topic_click"));
		params.add(new BasicNameValuePair("userid", UserManager.getUserId()));
		params.add(new BasicNameValuePair("subjectid", topic.getSubject_id()));
		params.add(new BasicNameValuePair("topicid", topic.getTopic_id()));
		params.add(new BasicNameValuePair("v1", score + ""));

		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, params, null, false, true,
				new ClickTopicCallback(this, score), this, new String[] { "0" });

		HttpFactory.getInstance().execRequest(sender);
	}

	/**
	 * Requests the base info for topicId with a progress dialog; onCreate makes this the first
	 * request the screen sends.
	 */
	public void loadTopicInfo() {

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("acname", "fir_topic_base_info"));
		params.add(new BasicNameValuePair("topicid", topicId));

		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, params, null, false, true,
				new TopicInfoCallback(this), this, new String[] { "0" });
		HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);
	}
}
