/*
 * An activity that lists people in a pull-to-refresh list, with its title and search bar chosen by
 * the integer "page_type" extra, 0 to 4. PersonTask loads the data, which is started through
 * loadPersons, and showPersons pushes the result into the adapter; PersonRefreshListener and
 * PersonUiHandler both take the activity as an argument. The static instance and handler let other
 * screens reach the open list: PersonalUi posts message 25 with a RequestPerson after a follow
 * change. onDestroy clears those statics only while they still belong to this activity.
 */
package cn.ixtatia.hx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.http.bean.RequestPerson;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.ui.adapter.PersonAdapter;

import hb.pullrefsesh.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 人员列表：点赞、粉丝、关注、来访者、查找好友
 * 
 *
 */
public class PersonUi extends BaseUi implements View.OnKeyListener{
	PullToRefreshListView refreshView;
	ListView contentList;
	
	PersonAdapter adapter;
	List<RequestPerson> persons;	 
	public Integer pageType;
	long topicId;
	boolean firstLoad = true;
	/**
	 * Points at the most recently created PersonUi; each onCreate overwrites it, and onDestroy
	 * resets it to null only when it still points at the activity being destroyed.
	 */
	public static PersonUi instance;
	/**
	 * Other screens post here while a list is open; null means no PersonUi is currently
	 * registered.
	 */
	public static Handler handler;
	
	/**搜索内容*/
	private EditText searchEdit;
	
	/** 标题 */
	private TextView titleView;
	private LinearLayout searchView;
	RequestUser requestUser;
	/**
	 * Page counter for paged loading; it starts at 0 for each new activity.
	 */
	int page = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		instance = this;
		handler = new PersonUiHandler(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		persons = new ArrayList<RequestPerson>();
		adapter = new PersonAdapter(context);
		setContentView(R.layout.activity_person);
		// May be null when the caller sends no "request_user" extra.
		requestUser = (RequestUser)getIntent().getSerializableExtra("request_user");
		if(getIntent().getSerializableExtra("page_type") != null){
			pageType = (Integer)getIntent().getSerializableExtra("page_type");
		}
		if(getIntent().getSerializableExtra("topic_id") != null){
			topicId = (Long)getIntent().getSerializableExtra("topic_id");
		}
		titleView = (TextView)findViewById(R.id.title);//标题
		searchView = (LinearLayout)findViewById(R.id.searchView);
		searchEdit = (EditText)findViewById(R.id.serachEdt);
		searchEdit.setOnKeyListener(this);//搜索跳转事件 
		refreshView = (PullToRefreshListView)findViewById(R.id.personLv);
		refreshView.initLoadingLayout();
		refreshView.setScrollLoadEnabled(true);
		refreshView.setOnRefreshListener(refreshListener);//刷新事件
		refreshView.setRefreshing();
		contentList = refreshView.getRefreshableView();
		// Only values 0 to 4 set a title; any other value keeps the layout's default. Only case 4
		// makes the search bar visible.
		switch(pageType){
			case 0:
				titleView.setText("都谁赞了");
				break;
			case 1:
				titleView.setText("我的粉丝"); 
				break;
			case 2:
				titleView.setText("我关注的人");
				break;
			case 3:
				titleView.setText("来访者");
				break;
			case 4:
				titleView.setText("查找好友");
				searchView.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	@Override
	protected void onDestroy(){
		// If a newer PersonUi has already replaced the statics, clearing them here would cut that
		// screen off from messages, so only the owner clears them.
		// removeCallbacksAndMessages(null) drops every pending message before the handler is
		// released.
		if(instance == this){
			if(handler != null){
				handler.removeCallbacksAndMessages(null);
			}
			instance = null;
			handler = null;
		}
		super.onDestroy();
	}
	
	private hb.pullrefsesh.view.OnRefreshListener<ListView> refreshListener = new PersonRefreshListener(this);
	
	/** 加载人员列表 */
	static void loadPersons(PersonUi ui, boolean isRefresh){
		// isRefresh passes through to PersonTask, which decides whether the list is replaced or
		// extended.
		new PersonTask(ui, isRefresh).execute(new Void[0]);
	}
	
	/** 刷新列表显示，reset为true时重新设置数据和适配器 */
	static void showPersons(PersonUi ui, boolean reset){
		// On reset the adapter is given the whole list and attached again. The cast holds because
		// onCreate creates persons as an ArrayList. Otherwise the adapter only redraws from the
		// list it already holds.
		if(reset){
			ui.adapter.setPersons((ArrayList<RequestPerson>)ui.persons);
			ui.contentList.setAdapter(ui.adapter);
		}else{
			ui.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Search starts only on the Enter key's down event; the up event does nothing. The method
		// returns false in every case, so the key event still reaches the EditText's default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_ENTER){
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				// Empty text shows a toast and opens no search screen.
				if(TextUtils.isEmpty(searchEdit.getText().toString())){
					ToastUtil.init(context);
					ToastUtil.show("请填写搜索内容");
					return false;
				}
				Intent intent = new Intent(context,SearchUsersUi.class);
				intent.putExtra("search_content", searchEdit.getText().toString());
				ActivityJumper.INSCANCE.start(context, intent);	
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				
			}
		}
		return false;
	}
	
	
}
