/*
 * Shows one topic for editing in a TopicDetailFragment built from the intent's extras, with a
 * multi-select toggle in the title bar for the topic's owner only. In onCreate the toggle's
 * visibility also decides the starting multi-select state passed to the fragment. finish() later
 * reads the same fragment to return the caller's position and the fragment's topics after the
 * first.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.TopicDetailFragment;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.Debug;

import java.util.ArrayList;

public class TopicDetailActivity extends BaseActivity{

	/**
	 * Created from the extras in onCreate, then swapped for the fragment already in the container
	 * after recreation, so later calls reach the attached instance.
	 */
	TopicDetailFragment fragment;
	public ImageView duogeImage;
	public TextView duogeCount;
	public boolean duogeSelected=false;
	public com.sina.weibo.sdk.auth.sso.SsoHandler weiboShareApi;
	private com.sina.weibo.sdk.auth.AuthInfo authInfo;
	private TopicBean topic;
	/**
	 * Index from the caller, handed back unchanged in the result; -1 when the extra is absent.
	 */
	int position;
	@Override
	public void onResume() {
		super.onResume();
		setBackButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The pref is written only on this button's path, just before finish() builds the
				// result.
				AppPrefs.getPrefs().edit().putString("ClosePublish", "Clear").apply();
				finish();
			}
		});
		
		setTitleText("编辑长图");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);		
		// Created before the extras check, so finish() still has a fragment to read when the
		// extras are missing.
		fragment=TopicDetailFragment.newInstance(getIntent().getExtras());
		if(getIntent().getExtras()!=null){
			topic=(TopicBean) getIntent().getSerializableExtra("topic");
			position=getIntent().getIntExtra("position", -1);
			if (savedInstanceState == null) {
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.container,
								fragment).commit();
			} else {
				fragment=(TopicDetailFragment) getSupportFragmentManager().findFragmentById(R.id.container);
			}
		}else{
			finish();
		}
		authInfo = new com.sina.weibo.sdk.auth.AuthInfo(GlobalApplication.getInstance(), "YOUR_WEIBO_APP_KEY",  
	            "https://api.weibo.com/oauth2/default.html", 
	            "email,direct_messages_read,direct_messages_write," + 
	            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," + 
	            "follow_app_official_microblog," + "invitation_write");
		
		weiboShareApi = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, authInfo);
		 View view = LayoutInflater.from(this).inflate(R.layout.button_topicdetail, null);
		 duogeImage=(ImageView) view.findViewById(R.id.duoge);
		 duogeCount=(TextView) view.findViewById(R.id.duoge_count);
		 // Tool types 6, 7 and 8 hide the toggle whoever owns the topic.
		 if(topic!=null&&(topic.getTooltype()==6||topic.getTooltype()==7||topic.getTooltype()==8)){
			view.setVisibility(View.GONE);
		}else if(topic==null){

				// Without a topic onCreate ends here, so the toggle is never attached and
				// setMultiSelect is never called.
				return;
			
		}else{
		// Only the owner gets the button attached; for anyone else it stays hidden and unattached.
		if(GlobalApplication.getLoginUserId().equals(topic.getTopic_user_id())){
			setRightButton(view, new View.OnClickListener() {
				
				@Override
				public void onClick(View clickedView) {
					AppPrefs.setShowDuogeTip(false);
					// Each click flips the mode and pushes it to the fragment, so the icon and the
					// fragment stay in step.
					duogeSelected=!duogeSelected;
					if(duogeSelected){
						duogeImage.setImageResource(R.drawable.but_duoge1);
						duogeCount.setVisibility(View.GONE);
					}else{
						duogeImage.setImageResource(R.drawable.but_duoge2);
						duogeCount.setVisibility(View.VISIBLE);
					}
					fragment.setMultiSelect(duogeSelected);
				}
			});
			
		}else{
			
			view.setVisibility(View.GONE);
		}
		}
		// When the button is shown the screen opens in multi-select mode with but_duoge1 and
		// the count hidden.
		duogeSelected=view.getVisibility()==View.VISIBLE;
		if(duogeSelected){
			duogeImage.setImageResource(R.drawable.but_duoge1);
			duogeCount.setVisibility(View.GONE);
		}else{
			duogeImage.setImageResource(R.drawable.but_duoge2);
			duogeCount.setVisibility(View.VISIBLE);
		}
		fragment.setMultiSelect(duogeSelected);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that carry data are forwarded to the Weibo SSO handler.
		if (weiboShareApi != null && data != null)
			weiboShareApi.authorizeCallBack(requestCode, resultCode, data);
	}
	@Override
	public void finish() {
		try {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			Debug.Log("topicDetailFragment.mTopicBeans.size()"+fragment.mTopicBeans.size());
			// Drops the fragment's first topic: with 3 topics the caller gets entries 1 and 2, and
			// with 0 or 1 an empty list.
			if (fragment.mTopicBeans.size() == 1) {
				intent.putExtra("topics", new ArrayList<TopicBean>());
			} else {
				ArrayList<TopicBean> topics = new ArrayList<TopicBean>();
				
				if (fragment.mTopicBeans.size() > 1) {
					topics.addAll(fragment.mTopicBeans.subList(1,fragment.mTopicBeans.size()));
				}
				intent.putExtra("topics", topics);
				
			}
			
			// Any exception while building the result is printed and skipped, so super.finish()
			// below still runs.
			setResult(RESULT_CANCELED, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();

	}
}
