/*
 * Pages through a list of topics passed in the intent, lets the user reply to the topic on screen,
 * and fetches further pages when the last page is reached. loadMore, onReceive and onFail share
 * loadMorePage, loadMoreHasNext and loadingMore: the page is advanced before a request, then
 * replaced by the server's page number or rolled back. The picker launchers, onActivityResult and
 * onReplyImageRemoved set or clear selectedTopic, which onReplySubmit turns into the reply's image
 * path. finish() returns the adapter's whole list and the paging state so the caller can carry on
 * from where this screen stopped.
 */
package cn.ixtatia.hx.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.TopicViewPageAdapter;
import cn.ixtatia.hx.android.fragment.TopicFloorFragment;
import cn.ixtatia.hx.android.widget.EmojiReplyView;
import cn.ixtatia.hx.bean.RequestTopicFloorsBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicFloorBean;
import cn.ixtatia.hx.bean.TopicsRequestBean;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicDetailsActivity extends BaseActivity implements
		EmojiReplyView.AddTopicListener, EmojiReplyView.ReplySubmitListener, HttpCallback.HttpCallbackReturnString {
	private ViewPager viewPager;
	private EmojiReplyView replyView;
	public ImageView duogeImage;
	public TextView duogeCount;
	private List<TopicBean> topics;
	private TopicViewPageAdapter pageAdapter;
	/**
	 * Overwritten in initViews, where a missing "topic_position" extra gives -1.
	 */
	private int topicPosition = 0;
	private int loadMorePage = 0;
	private boolean loadMoreHasNext = false;
	/**
	 * Picks the server action in loadMore; read from "topics_load_more_type", 0 when absent.
	 */
	private int loadMoreType = -1;
	/**
	 * True while a load-more request is in flight, so reaching the last page again sends no second
	 * request.
	 */
	private boolean loadingMore = false;
	public boolean duogeSelected = false;
	public boolean keyboardVisible = false;
	private com.sina.weibo.sdk.auth.AuthInfo authInfo;
	public com.sina.weibo.sdk.auth.sso.SsoHandler weiboShareApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_details);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		replyView = (EmojiReplyView) findViewById(R.id.emoji_layout);

		watchKeyboard(this);
		authInfo = new com.sina.weibo.sdk.auth.AuthInfo(GlobalApplication.getInstance(), "YOUR_WEIBO_APP_KEY",  
	            "https://api.weibo.com/oauth2/default.html", 
	            "email,direct_messages_read,direct_messages_write," + 
	            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," + 
	            "follow_app_official_microblog," + "invitation_write");
		
		weiboShareApi = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, authInfo);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		setBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setTitleText("图片详情");
	}

	/**
	 * Starts a reply aimed at one friend and focuses the input; does nothing until replyView has
	 * been found.
	 */
	public void setReplyTarget(String friendNickName, String friendId) {
		if (replyView != null) {
			replyView.startReply(friendNickName, friendId);
			replyView.focusInput();
		}
	}

	private void initViews() {
		if (getIntent().hasExtra("topic")) {
			topics = (List<TopicBean>) getIntent().getSerializableExtra("topic");
		} else {
			finish();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.button_topicdetail,
				null);
		duogeImage = (ImageView) view.findViewById(R.id.duoge);
		duogeCount = (TextView) view.findViewById(R.id.duoge_count);
		
		if(topics.size()>0){
			if(topics.get(0).getTooltype()!=6&&topics.get(0).getTooltype()!=7&&topics.get(0).getTooltype()!=8){
				view.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.GONE);
			}
		}
		// Through launch() only "topic" is set, so this gives -1, type 0 and no next page, and
		// loadMore then sends nothing.
		topicPosition = getIntent().getIntExtra("topic_position", -1);
		loadMoreType = getIntent().getIntExtra("topics_load_more_type", 0);
		loadMoreHasNext = getIntent().getBooleanExtra("topics_load_more_has",
				false);
		loadMorePage = getIntent().getIntExtra("topics_load_more_page", 0);

		replyView.setAddTopicListener(this);
		replyView.setListener(this);
		replyView.hideFacePanel();
		replyView.setCreplyingflag(false);
		// The toggle shows only when the starting topic belongs to the logged-in user; with
		// position -1 the first topic is checked, and a position past the list leaves it as
		// inflated.
		if (duogeImage != null) {
			if(topicPosition!=-1){
			if(topics.size()>topicPosition){
				if (!topics.get(topicPosition).getTopic_user_id()
						.equals(GlobalApplication.getLoginUserId())) {
					duogeImage.setVisibility(View.GONE);
				} else {

					duogeImage.setVisibility(View.VISIBLE);
				}	
	
        }
}else{
	if(topics.size()>0){
		if (!topics.get(0).getTopic_user_id()
				.equals(GlobalApplication.getLoginUserId())) {
			duogeImage.setVisibility(View.GONE);
		} else {

			duogeImage.setVisibility(View.VISIBLE);
		}
	}
}
		}
		pageAdapter = new TopicViewPageAdapter(getSupportFragmentManager(), viewPager, topics);
		pageAdapter.setOnExtraPageChangeListener(new TopicViewPageAdapter.OnExtraPageChangeListener() {

			@Override
			public void onExtraPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onExtraPageSelected(int position) {
				// Hides the emoji panel and clears the draft on each page change, so text typed
				// for one topic is not sent with another.
				replyView.hideFacePanel();
				replyView.resetInput();
				// Selecting the last page starts the next fetch unless one is already running.
				if (position == (pageAdapter.getCount() - 1) && !loadingMore) {
					loadMore();
				}
			}

			@Override
			public void onExtraPageScrollStateChanged(int state) {

			}
		});
		viewPager.setAdapter(pageAdapter);
		findViewById(R.id.data_view).setVisibility(View.VISIBLE);
		pageAdapter.addData(topics);
		// ViewPager clamps -1 to 0, so a missing position opens the first page.
		viewPager.setCurrentItem(topicPosition);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every page change resets the toggle to unselected and shows it only for the
				// logged-in user's own topic; pages at or past topics.size() keep the previous
				// visibility.
				if (duogeImage != null) {
					duogeImage.setImageResource(R.drawable.but_duoge2);
					duogeSelected = false;
					if(topics.size()>position){
						if (!topics.get(position)
								.getTopic_user_id()
								.equals(GlobalApplication.getLoginUserId())) {
							duogeImage.setVisibility(View.GONE);
						} else {
		
							duogeImage.setVisibility(View.VISIBLE);
						}	
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}


	/****** reply ****/
	@Override
	public void onReplySubmit(final String replyText,
			final String replyImgFriendId) {
		// Captured now so the reply and its new floor go to the page shown at submit time, even if
		// the user swipes before the response.
		final int currentItem = viewPager.getCurrentItem();
		String tempImgUrl = "";
		if (selectedTopic != null) {
			if (selectedTopic.getImg_url().indexOf("http") != -1) {
				tempImgUrl = selectedTopic.getImg_url().substring(
						selectedTopic.getImg_url().indexOf("/yxs/") + 4,
						selectedTopic.getImg_url().length());
			}
		}
		final String imgUrl = tempImgUrl;
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("acname", "yxs2_createreply"));
		pairs.add(new BasicNameValuePair("topicid", pageAdapter.getItemBean(currentItem)
				.getTopic_id()));
		// An empty friend id is sent as "0".
		pairs.add(new BasicNameValuePair("friendid", StringUtils.isEmpty(replyImgFriendId) ? "0" : replyImgFriendId));
		// The message bytes, in the platform default charset, are Base64-encoded before sending.
		pairs.add(new BasicNameValuePair("msg", Base64.encodeToString(replyText.getBytes(), 0)));
		pairs.add(new BasicNameValuePair("imgurl", imgUrl));
		// Falls back to user id "2" when no one is logged in.
		pairs.add(new BasicNameValuePair("userid" , (GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2")));
		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, pairs, null, false, true, new HttpCallback.HttpCallbackReturnString() {

			@Override
			public void onReceive(String result, String... params) {
				Gson gson = new Gson();
				// The first floor in the response is appended to the fragment of the page captured
				// above.
				RequestTopicFloorsBean floorBeans = gson.fromJson(
						result,
						new TypeToken<RequestTopicFloorsBean>() {
						}.getType());
				((TopicFloorFragment) pageAdapter
						.instantiateItem(null, currentItem)).addFloor(floorBeans.getList()
						.get(0));
				// After success the draft, the attached image preview and the face panel are all
				// cleared; onFail is empty, so on failure the input stays as typed.
				replyView.resetInput();
				replyView.clearTopic();

				replyView.hideFacePanel();
				replyView.closeFacePanel();
				replyView.resetInput();
				replyView.setCreplyingflag(false);
			}

			@Override
			public void onFail(String message, String... params) {

			}
		}, this, new String[] { "yxs2_createreply" });
		// Sent through the dialog instance's execRequestShowProgress, while loadMore uses the
		// plain instance.
		HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);
	}

	/**
	 * Image topic attached to the next reply; set from picker results with request code 70 and
	 * cleared by onReplyImageRemoved.
	 */
	private TopicBean selectedTopic;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 70 comes from all three pickers, and the first selected topic
		// becomes the reply image.
		if(resultCode==RESULT_OK){
			if(requestCode==70){
				selectedTopic=((List<TopicBean>)data.getSerializableExtra("topic_selected")).get(0);
				replyView.showTopic(selectedTopic);
			}
		}
		// Only results that carry data are forwarded to the Weibo SSO handler.
		if (weiboShareApi != null && data != null)
			weiboShareApi.authorizeCallBack(requestCode, resultCode, data);
	}
	/**
	 * 加载更多
	 */
	private void loadMore() {
		if (loadMoreHasNext) {
			// The page is advanced before sending: from page 2 the request asks for v1=3, and
			// onFail rolls it back to 2.
			loadMorePage++;
			loadingMore = true;
			String acName = "yxs2_gif_find_more";
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			// Types with no case, such as 5, fall to "yxs2_gif_find_more"; type 4 also sends
			// "type" = "0".
			switch (loadMoreType) {
			case 0:
				acName = "fir_find_more";
				break;
			case 1:
				acName = "yxs2_activity_item";
				break;
			case 2:
				acName = "yxs2_pkg_good_topic";
				break;
			case 3:
				acName = "my_topic3";
				break;
			case 4:
				pairs.add(new BasicNameValuePair("type", "0"));
				acName = "my_topic2";
				break;
			case 6:
				acName = "yxs2_mygif_topic";
				break;
			default:
				acName = "yxs2_gif_find_more";
				break;
			}
			pairs.add(new BasicNameValuePair("acname", acName));
			pairs.add(new BasicNameValuePair("userid" , (GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2")));
			pairs.add(new BasicNameValuePair("v1", loadMorePage + ""));
			// This activity is the callback here, so onReceive and onFail below handle only
			// load-more responses.
			HttpSender sender = new HttpSender(HttpFactory.getInstance()
					.getHttpClient(), 0, pairs, null, false, true,
					this, this, new String[] { acName });
			HttpFactory.getInstance().execRequest(sender);
		}
	}

	@Override
	public void onReceive(String result, String... params) {
		// A response that arrives once finishing has begun is dropped, leaving the adapter
		// untouched.
		if (isFinishing()) {
			return;
		}
		Gson gson = new Gson();
		TopicsRequestBean bean = gson.fromJson(result,
				new TypeToken<TopicsRequestBean>() {
				}.getType());
		// The server's hasNext and page number replace the values advanced in loadMore.
		loadMoreHasNext = bean.hasNext();
		loadMorePage = bean.getPageNo();
		pageAdapter.addMore(bean.getList());
		loadingMore = false;
	}
	@Override
	public void onFail(String result, String... param) {
		if (isFinishing()) {
			return;
		}
		loadMorePage--;
		loadingMore = false;
	}
	@Override
	public void finish() {
		// When finish() runs from initViews before the adapter exists, no result is set.
		if (pageAdapter != null) {
			Intent intent = new Intent();
			// Includes the pages fetched here, so the caller's list grows to match.
			intent.putExtra("topic", (Serializable) pageAdapter.getData());
			intent.putExtra("topics_load_more_page", loadMorePage);
			intent.putExtra("topics_load_more_has", loadMoreHasNext);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}
	@Override
	public void onAddTopic() {
		// Opens the ZenmeNiaUi picker with zenmenia_type 10 and enterType 8.
		Intent intent = new Intent(TopicDetailsActivity.this, ZenmeNiaUi.class);
		intent.putExtra("zenmenia_type", 10);
		intent.putExtra("enterType", 8);
		startActivityForResult(intent, 70);
		
	}
	@Override
	public void startTimer() {
		Intent intent = new Intent(TopicDetailsActivity.this,
				MyWorksActicity.class);
		intent.putExtra("topic_select_count", 1);
		startActivityForResult(intent, 70);
		
	}
	@Override
	public void setupActionBar() {
		Intent intent = new Intent(TopicDetailsActivity.this,
				cn.ixtatia.hx.android.activity.MyCommTopicActivity.class);
		intent.putExtra("topic_select_count", 1);
		startActivityForResult(intent, 70);
		
	}
	@Override
	public void onReplyImageRemoved() {
		selectedTopic = null;
	}
	
	public void watchKeyboard(final Activity activity) {
	    final View decorView = activity.getWindow().getDecorView();
	    decorView
	        .getViewTreeObserver()
	        .addOnGlobalLayoutListener(
	            new ViewTreeObserver.OnGlobalLayoutListener() {
	                @Override
	                public void onGlobalLayout()  {

	                    // Example: decor height 2000 with 1500 visible gives 0.75, below 0.8, so
	                    // the keyboard counts as shown.
	                    Rect r = new Rect();
	                    // r is filled with the part of the window that is still visible
	                    decorView.getWindowVisibleDisplayFrame(r);
	                    // the keyboard is taken as shown once less than 80% of the window stays visible
	                    keyboardVisible = (double) (r.bottom - r.top) / decorView.getHeight() < 0.8;
	                }
	            });

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (replyView != null) {
			replyView.hideFacePanel();
			replyView.closeFacePanel();
			replyView.resetInput();
			// Clears the static EmojiReplyView.instance so it no longer points at this screen's
			// view.
			EmojiReplyView.instance = null;
		}
		
	}
	public static void launch(Activity categoryActivity, final View v ,List<TopicBean> topicBeans) {
		Intent intent = new Intent(categoryActivity,TopicDetailsActivity.class);
		Bundle b=new Bundle();
		b.putSerializable("topic", (Serializable) topicBeans);
		intent.putExtras(b);
		// Opens with request code 73 and a scale-up animation that grows from the centre of v,
		// starting at zero size.
		ActivityCompat.startActivityForResult(categoryActivity, intent, 73, ActivityOptionsCompat.makeScaleUpAnimation(v, v.getWidth()/2,v.getHeight()/2, 0, 0).toBundle());
	}
}
