/*
 * Shows a group's post feed in two swappable fragment tabs, with a third button that opens the
 * publish screen. On creation it counts an entry into the group, which onDestroy undoes. It builds
 * a group-info button either from the "group" extra or from fetched group detail. It also requests
 * the user's right in the group into userRight, which the info button forwards and which makes
 * firstTab's adapter redraw. After a successful publish, onActivityResult reloads firstTab's
 * subject loader.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.HuaTieFirstFragment;
import cn.ixtatia.hx.android.fragment.HuaTieSecondFragment;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.bean.GroupDetailBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaTieActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huatie_gongzonghao);
		hasNewMsg = getIntent().getBooleanExtra("hasNewMsg", false);
		setTitleText("花贴");
		// Without a "groupId" extra the id is 0, and that value is sent in both requests below.
		groupId = getIntent().getLongExtra("groupId", 0);
		// Paired with the false call in onDestroy, so the two must stay in step.
		Util.groupEnterCount(HuaTieActivity.this, groupId, true);
		
		if(getIntent().getExtras().containsKey("group")) {
			final GroupBean groupBean = (GroupBean) getIntent().getSerializableExtra("group");
			ImageView imageView = new ImageView(this);
			LayoutParams pp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.pind_info));
			imageView.setLayoutParams(pp);
			// The listener reads userRight when clicked, not when built, so it picks up the value
			// set later by the rights request.
			setRightButton(imageView, new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(HuaTieActivity.this, GroupInfoActivity.class);
					intent.putExtra("group_info", groupBean);
					intent.putExtra("right", userRight);
					startActivity(intent);
				}
			});
		} else {
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair("acname", "yxs6_group_info"));
			// When no login is present the requests send "2" as the user id.
			pairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() == null ? "2" : GlobalApplication.getLoginBean().getUser_id()));
			pairs.add(new BasicNameValuePair("groupid", groupId + ""));
			HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, pairs, null, false, true, new HttpCallback.HttpCallbackReturnString() {
				
				@Override
				public void onReceive(String result, String... obj) {
					Gson gson = new Gson();
					Type type = new TypeToken<GroupDetailBean>(){}.getType();
					// The info button only appears once this response arrives; onFail does
					// nothing, so on failure no button is shown.
					final GroupBean groupinfo = ((GroupDetailBean) gson.fromJson(result, type)).getGroupinfo();
					ImageView imageView = new ImageView(HuaTieActivity.this);
					LayoutParams pp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.pind_info));
					imageView.setLayoutParams(pp);
					setRightButton(imageView, new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(HuaTieActivity.this, GroupInfoActivity.class);
							intent.putExtra("group_info", groupinfo);
							intent.putExtra("right", userRight);
							startActivity(intent);
						}
					});
				}
				
				@Override
				public void onFail(String result, String... obg) {
					
				}}, this, new String[]{"yxs6_group_info"});
			HttpFactory.getInstance().execRequest(sender);
		}
		
		setBackButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activity finishes only once getBackStackEntryCount() returns 0. Otherwise popBackStack() runs and it
				// stays open.
				if(getSupportFragmentManager().getBackStackEntryCount() != 0) {
					getSupportFragmentManager().popBackStack();
				} else {
					finish();
				}
			}
		});

		firstTab = new HuaTieFirstFragment();
		secondTab = new HuaTieSecondFragment();
		// The first tab is shown with replace each time onCreate runs, and button1 is marked
		// selected below to match.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, firstTab).commit();
		
		List<BasicNameValuePair> pair = new ArrayList<BasicNameValuePair>();
		pair.add(new BasicNameValuePair("acname", "yxs6_group_userright"));
		pair.add(new BasicNameValuePair("groupid", groupId + ""));
		pair.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() == null ? "2" : GlobalApplication.getLoginBean().getUser_id()));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, pair, null, false, true, new HttpCallback.HttpCallbackReturnString() {

			@Override
			public void onReceive(String result, String... extend) {
				try {
					JSONObject object = new JSONObject(result);
					userRight = object.getInt("userright");
					// The null check skips the redraw when firstTab has no adapter yet; userRight
					// is still stored and read later.
					if(firstTab.adapter != null)
						firstTab.adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String result, String... extend) {
				
			}
		}, this, new String[]{"sub_tkx_top_subject"});
		HttpFactory.getInstance().execRequest(sender);
		
		findViewById(R.id.button1).setSelected(true);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the tab that is already selected does nothing, so the fragment is never
				// replaced with itself.
				if (!findViewById(R.id.button1).isSelected()) {
					findViewById(R.id.button1).setSelected(true);
					findViewById(R.id.button2).setSelected(false);
					findViewById(R.id.button3).setSelected(false);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content, firstTab).commit();
				}
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!findViewById(R.id.button2).isSelected()) {
					findViewById(R.id.button1).setSelected(false);
					findViewById(R.id.button2).setSelected(true);
					findViewById(R.id.button3).setSelected(false);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content, secondTab).commit();
				}
			}
		});
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// button3 is never marked selected by these handlers, so this check passes on each
				// click; it only opens the publish screen and leaves the current tab selected.
				if (!findViewById(R.id.button3).isSelected()) {
					if(!GlobalApplication.requireLogin(HuaTieActivity.this)) return;
					Intent intent = new Intent(HuaTieActivity.this, PublishSubjectActivity.class);
					// Request code 84 is not checked in onActivityResult; any RESULT_OK result
					// reloads the first tab.
					startActivityForResult(intent, 84);
				}
			}
		});
	}

	boolean loaded = false;

	Handler handler = new Handler();
	
	public boolean hasNewMsg;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	HuaTieFirstFragment firstTab;
	HuaTieSecondFragment secondTab;
	
	public long groupId = 0;
	/**
	 * Stays 0 until the rights request answers with its "userright" field.
	 */
	public int userRight = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			try {
				// reload(true) refreshes firstTab's subject list so the new post can appear; any
				// exception is printed and ignored.
				firstTab.subjectLoader.reload(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the entry counted in onCreate, using the same groupId.
		Util.groupEnterCount(HuaTieActivity.this, groupId, false);
	}
}
