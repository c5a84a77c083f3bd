/*
 * Searches other users by name and lists them sorted. onCreate fills the edit box from the
 * "search_content" intent extra, wires the pull-to-refresh list to refreshListener and puts it
 * into the refreshing state at once. Pressing Enter in the edit box sets searchPending and
 * refreshes again. startSearch reads the edit box and runs a UserSearchTask, and showSearchResult
 * shows the count, sorts persons with PersonComparator and attaches the adapter again. Each new
 * instance replaces the static handler in onCreate.
 */
package cn.ixtatia.hx.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestPerson;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.ui.adapter.PersonAdapter;
import cn.ixtatia.hx.util.InputUtil;
import cn.ixtatia.hx.util.ListUtil;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.UserManager;

import hb.pullrefsesh.view.PullToRefreshListView;
import hb.pullrefsesh.view.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 查找画友Activity
 */
public class SearchUsersUi extends BaseUi implements View.OnKeyListener {

	PersonAdapter adapter;
	ListView listView;
	EditText searchEdit;
	TextView resultText;

	/** 当前用户 */
	RequestUser user;
	/** 请求搜索到的画友列表 */
	List<RequestPerson> persons;

	PullToRefreshListView refreshView;

	/**
	 * Static, so it points at the UserSearchHandler of the instance created most recently.
	 */
	public static Handler handler;
	 boolean searchPending;
	
	/*** 关键字 */
	private String searchContent;
	ImageView clearButton;// 清除按钮
	
	private OnRefreshListener<ListView> refreshListener = new UserRefreshListener(this);

	/** 按输入内容搜索画友 */
	static void startSearch(SearchUsersUi ui) {
		String content = ui.searchEdit.getText().toString();
		// An empty box only shows a toast; no task is started.
		if (TextUtils.isEmpty(content)) {
			ToastUtil.init(ui.context);
			ToastUtil.show("请填写搜索内容");
		} else {
			new UserSearchTask(ui, content).execute();
		}
	}

	/** 显示排序后的搜索结果 */
	static void showSearchResult(SearchUsersUi ui) {
		ui.resultText.setVisibility(View.VISIBLE);
		ui.clearButton.setVisibility(View.VISIBLE);
		// The no-result text is set first and is overwritten with the count when the list has
		// entries; for example, three persons give "3个搜索结果".
		ui.resultText.setText("查无此人");
		if (!ListUtil.isEmpty(ui.persons)) {
			ui.resultText.setText(ui.persons.size() + "个搜索结果");
		}
		// The list is sorted in place before it goes to the adapter; the ArrayList cast relies on
		// persons being the ArrayList created in onCreate.
		Collections.sort(ui.persons, new PersonComparator(ui));
		ui.adapter.setData((ArrayList<RequestPerson>) ui.persons);
		ui.listView.setAdapter(ui.adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new UserSearchHandler(this);
		// Keeps the soft keyboard hidden on entry, even though the edit box is filled from the
		// intent.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		persons = new ArrayList<RequestPerson>();
		adapter = new PersonAdapter(context);
		searchContent=(String)getIntent().getSerializableExtra("search_content");

		setContentView(R.layout.activity_search_users);
		user = UserManager.getUser(context);

		searchEdit = (EditText) findViewById(R.id.serachEdt);
		searchEdit.setOnKeyListener(this);
		searchEdit.setText(searchContent);
		InputUtil.initEditText(searchEdit);
		resultText = (TextView) findViewById(R.id.resultTxt);

		clearButton = (ImageView) findViewById(R.id.clearImg);
		clearButton.setOnClickListener(new ClearUsersListener(this));

		refreshView = (PullToRefreshListView) findViewById(R.id.searchLv);
		refreshView.initLoadingLayout();
		refreshView.setScrollLoadEnabled(false);
		refreshView.setOnRefreshListener(refreshListener);
		refreshView.setRefreshing();

		// This inner ListView is the one that showSearchResult attaches the adapter to.
		listView = refreshView.getRefreshableView();

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (TextUtils.isEmpty(searchEdit.getText().toString())) {
				ToastUtil.init(context);
				ToastUtil.show("请填写搜索内容");
				return false;
			}
			// The flag is set before setRefreshing() is called, and this is the only place in this class that
			// sets it true.
			searchPending = true;
			refreshView.setRefreshing();
		}

		return false;
	}

}
