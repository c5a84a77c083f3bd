/*
 * Shows one floor per page in a horizontal pager for a subject, reading the floors from
 * GlobalApplication.floorList, and lets the user reply through the EmojiKeyView at the bottom.
 * onCreate picks the starting page from the intent and keeps the title set to the current floor's
 * number followed by 楼. It can also open the reply box after a short delay. send posts a reply for
 * the page that is showing, and on success hands the returned reply to that page's
 * FloorPageFragment. The adapter is kept in a static field, so every instance shares it, and
 * onDestroy clears it.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.FloorViewPageAdapter;
import cn.ixtatia.hx.android.fragment.FloorPageFragment;
import cn.ixtatia.hx.android.widget.EmojiKeyView;
import cn.ixtatia.hx.bean.ReplyBean;
import cn.ixtatia.hx.bean.RequestReplysBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 显示帖子楼层详情页面
 */
public class FloorDetailActivity extends BaseActivity implements
		EmojiKeyView.OnSendListener {

	private ViewPager viewPager;
	public EmojiKeyView emojiKeyView;
	/**
	 * Static, so it holds the adapter of the most recently created instance and can be reached
	 * without an activity reference.
	 */
	public static FloorViewPageAdapter pagerAdapter;
	private SubjectBean subject;
	private boolean dataLoaded = false;
	private int floorPosition = 0;
	/**
	 * Set from the jump_to_reply extra and used up once by the delayed task in onCreate.
	 */
	public boolean jumpToReply = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_floor_detail);
		// The screen needs both a subject extra and a non-empty shared floor list. Otherwise it
		// closes, and the return skips all view setup.
		if (getIntent().hasExtra("subject")&& GlobalApplication.getInstance().floorList != null
				&& GlobalApplication.getInstance().floorList.size() > 0) {
			subject = (SubjectBean) getIntent().getSerializableExtra("subject");
			jumpToReply = getIntent().getBooleanExtra("jump_to_reply", false);
		} else {
			finish();
			return;
		}
		floorPosition = getIntent().getIntExtra(
				"select_subject_floor_position", 0);
		// Guards the list lookup. With floorPosition 3 and a list of two floors, the title is left
		// unchanged.
		if (floorPosition < GlobalApplication.getInstance().floorList.size()) {
			setTitleText(GlobalApplication.getInstance().floorList.get(
					floorPosition).getFloor_count()
					+ "楼");
		}
		setBackButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FloorDetailActivity.this.finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		emojiKeyView = (EmojiKeyView) findViewById(R.id.emoji_key);
		emojiKeyView.setListener(this);
		pagerAdapter = new FloorViewPageAdapter(getSupportFragmentManager(), viewPager,
				subject);
		pagerAdapter
				.setOnExtraPageChangeListener(new FloorViewPageAdapter.OnExtraPageChangeListener() {

					@Override
					public void onExtraPageSelected(int position) {
						if (position < GlobalApplication.getInstance().floorList
								.size()) {
							setTitleText(GlobalApplication.getInstance().floorList
									.get(position).getFloor_count()
									+ "楼");
						}
						// Closes any open EmojiKeyView panels on every page change.
						emojiKeyView.dismissPanels();
					}

					@Override
					public void onExtraPageScrolled(int arg0, float arg1,
							int arg2) {

					}

					@Override
					public void onExtraPageScrollStateChanged(int arg0) {

					}
				});
		viewPager.setAdapter(pagerAdapter);
		// Must come after setAdapter so the pager can jump to the requested floor.
		viewPager.setCurrentItem(floorPosition);
		// Waits 500 ms after setup, then opens an empty reply target and focuses the comment
		// field. The flag is cleared first, so this runs at most once.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				if(jumpToReply){
					jumpToReply = false;
					emojiKeyView.replyTo("", "");
					emojiKeyView.requestCommentFocus();
				}
			}
        }, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static adapter only if this pager still holds it, so a newer instance's
		// adapter survives when this one is destroyed.
		if (viewPager != null && viewPager.getAdapter() == pagerAdapter) {
			pagerAdapter = null;
		}
	}

	@Override
	public void send(String content, final String toUserId) {
		// Captured before the request so the reply is attached to the page shown at send time,
		// even if the user swipes before the response arrives.
		final int currentItem = viewPager.getCurrentItem();
		ArrayList<BasicNameValuePair> tasks = new ArrayList<BasicNameValuePair>();
		tasks.add(new BasicNameValuePair("acname","zenmenia_create_floor_reply"));
		// Uses user id 2 when no login bean exists. The msg value is Base64 over the content's
		// default-charset bytes.
		tasks.add(new BasicNameValuePair("userid",GlobalApplication.getLoginBean() == null?"2" : GlobalApplication.getLoginBean().getUser_id() ));
		tasks.add(new BasicNameValuePair("floorid",pagerAdapter.getItemBean(currentItem).getFloor_id()));
		tasks.add(new BasicNameValuePair("msg", Base64.encodeToString(content.getBytes(), 0)));
		// friendid is 0 when no user is being replied to.
		tasks.add(new BasicNameValuePair("friendid", StringUtils.isEmpty(toUserId)? "0" : toUserId));
		
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, tasks,null, false,true,
                new HttpCallback.HttpCallbackReturnString(){
					@Override
					public void onReceive(String result, String... type) {
						 RequestReplysBean responseRequestReplys = new Gson().fromJson(	result,
				                    new TypeToken<RequestReplysBean>() {}.getType());
			            // The new reply is the first element of the returned list. instantiateItem
			            // supplies the fragment at the captured position, which receives it.
			            ReplyBean newReplyBean = responseRequestReplys.getList().get(0);
			            ((FloorPageFragment)pagerAdapter.instantiateItem(null,currentItem)).addReply(newReplyBean);
					}

					@Override
					public void onFail(String message, String... args) {
						// A failure only clears the replying flag on the shared EmojiKeyView
						// instance; nothing is added to the page.
						EmojiKeyView.instance.setCreplyingflag(false);
					}
        }, this, new String[]{"zenmenia_create_floor_reply"});
        // Sent through the dialog instance with a progress display, unlike the plain execRequest
        // used elsewhere.
        HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);
	}

}
