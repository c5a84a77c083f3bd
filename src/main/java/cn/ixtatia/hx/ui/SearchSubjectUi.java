/*
 * Searches drawing topics by keyword and lists the hits. onCreate builds the adapter, the list and
 * the edit box. Pressing Enter in the edit box starts a SubjectSearchTask, and showSearchResult
 * hands the keyword and the results to the adapter, which is then attached to the list. Tapping a
 * row opens SubjectDetailsUi with that topic passed as the "subject_info" extra.
 */
package cn.ixtatia.hx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.ui.adapter.SubjectAdapter;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.UserManager;

import java.util.ArrayList;
import java.util.List;

/** 查找画题Activity */
public class SearchSubjectUi extends BaseUi implements AdapterView.OnItemClickListener,
		View.OnKeyListener {

	/**
	 * Created once in onCreate and attached to listView again by every showSearchResult call.
	 */
	SubjectAdapter adapter;
	ListView listView;
	EditText searchEdit;
	LinearLayout emptyView;
	TextView topicNumText;

	/** 关键字 */
	String keyword;
	/**当前用户*/
	RequestUser user;
	/*** 搜索结果集合 */
	List<RequestSubject> subjects;
	private ImageView clearButton;// 清除按钮
	private View.OnClickListener clearListener = new ClearSubjectListener(this);

	/** 显示搜索结果 */
	static void showSearchResult(SearchSubjectUi ui) {
		ui.adapter.setKeyword(ui.keyword);
		// The cast needs subjects to hold an ArrayList, which is what onCreate creates; setKeyword
		// runs first, so the adapter has the keyword before it gets the new rows.
		ui.adapter.setData((ArrayList<RequestSubject>) ui.subjects);
		ui.listView.setAdapter(ui.adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_topic);
		subjects = new ArrayList<RequestSubject>();
		adapter = new SubjectAdapter(context);
		user = UserManager.getUser(context);

		searchEdit = (EditText) findViewById(R.id.serachEdt);
		searchEdit.setHint("搜索画题");
		clearButton = (ImageView) findViewById(R.id.clearImg);
		emptyView = (LinearLayout) findViewById(R.id.emptyView);
		topicNumText = (TextView) findViewById(R.id.topicNumTxt);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		searchEdit.setOnKeyListener(this);

		clearButton.setOnClickListener(clearListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the list's current adapter, so the position maps to the results most
		// recently shown.
		RequestSubject subject = (RequestSubject) parent.getAdapter().getItem(
				position);
		Intent intent = new Intent(context, SubjectDetailsUi.class);
		intent.putExtra("subject_info", subject);
		ActivityJumper.INSCANCE.startActivity(context, intent);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only an Enter key-down starts a search; key-up and all other keys fall through to return
		// false, so the edit box still receives them.
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (TextUtils.isEmpty(searchEdit.getText().toString())) {
				ToastUtil.init(context);
				ToastUtil.show("请填写搜索内容");
				return false;
			}
			keyword = searchEdit.getText().toString();
			if (TextUtils.isEmpty(keyword)) {
				ToastUtil.init(context);
				ToastUtil.show("输入搜索内容");
				return false;
			}
			new SubjectSearchTask(this).execute();
		}
		// Returning false leaves the event unconsumed, even after a search has been started.
		return false;
	}

}
