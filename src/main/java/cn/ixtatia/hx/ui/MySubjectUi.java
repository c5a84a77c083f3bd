/*
 * Shows the current user's subjects in a pull-to-refresh list. The integer "subject_ui_type" extra
 * sets both the title and the adapter's mode. onCreate puts the list into its refreshing state,
 * and onRefreshListener is a MySubjectRefreshListener bound to this activity. loadSubjects starts
 * a MySubjectLoadTask, and showSubjects passes the shared subjects list to the adapter. page and
 * hasMore hold the paging state, which starts at 0 and true. Tapping a row opens SubjectDetailsUi
 * for that subject.
 */
package cn.ixtatia.hx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.UserManager;

import hb.pullrefsesh.view.PullToRefreshListView;
import hb.pullrefsesh.view.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MySubjectUi
 */

public class MySubjectUi extends BaseUi implements AdapterView.OnItemClickListener
{
	PullToRefreshListView pullListView;
	ListView listView;
	cn.ixtatia.hx.ui.adapter.AccountManager adapter;
	RequestUser user;
	List<RequestSubject> subjects;
	int subjectType;
	int page = 0;
	boolean hasMore = true;

	private TextView titleView;

	/**
	 * A new MySubjectLoadTask is built on every call, because an AsyncTask instance can run only
	 * once. refresh is passed through to the task.
	 */
	static void loadSubjects(MySubjectUi ui, boolean refresh)
	{
		new MySubjectLoadTask(ui, refresh).execute(new Void[0]);
	}

	// A refresh hands the whole list to the adapter, otherwise only the change is announced
	static void showSubjects(MySubjectUi ui, boolean refresh)
	{
		if (refresh)
		{
			// The cast holds because onCreate assigns subjects an ArrayList. If another List type
			// were assigned, this line would throw ClassCastException.
			ui.adapter.setItems((ArrayList<RequestSubject>) ui.subjects);
			ui.listView.setAdapter(ui.adapter);
		}
		else
		{
			ui.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		// The cast unboxes the extra, so a missing "subject_ui_type" throws NullPointerException
		// here.
		subjectType = (Integer) getIntent().getSerializableExtra("subject_ui_type");
		setContentView(R.layout.activity_mysubject);
		user = UserManager.getUser(context);
		subjects = new ArrayList<RequestSubject>();
		adapter = new cn.ixtatia.hx.ui.adapter.AccountManager(context, subjectType);
		titleView = (TextView) findViewById(R.id.title);
		// Any value outside 1 to 6 leaves the title as the layout defines it.
		switch (subjectType)
		{
			case 1:
				titleView.setText("我的画题");
				break;
			case 2:
				titleView.setText("我参与的画题");
				break;
			case 3:
				titleView.setText("图开心");
				break;
			case 4:
				titleView.setText("玩花活");
				break;
			case 5:
				titleView.setText("神补刀");
				break;
			case 6:
				titleView.setText("私房画");
				break;
		}
		pullListView = (PullToRefreshListView) findViewById(R.id.myTopicLv);
		pullListView.initLoadingLayout();
		pullListView.setScrollLoadEnabled(true);
		pullListView.setOnRefreshListener(onRefreshListener);
		listView = pullListView.getRefreshableView();
		listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		listView.setClipToPadding(false);
		listView.setSelector(R.drawable.TRANSPARENT);// 取消点击时的背影色
		// With clipToPadding off, the 45dp bottom padding becomes scrollable space below the last
		// row instead of a clipped margin.
		listView.setPadding(0, 0, 0, AppInfo.dip2px(context, 45));
		listView.setOnItemClickListener(this);
		pullListView.setRefreshing();
	}

	/**
	 * Field initializers run before onCreate's body, so this listener already exists when onCreate
	 * registers it.
	 */
	private OnRefreshListener<ListView> onRefreshListener = new MySubjectRefreshListener(this);

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		// The item is read through the view's own adapter, not the adapter field. This keeps
		// positions correct if the list wraps the adapter to add header views.
		RequestSubject subject = (RequestSubject) arg0.getAdapter().getItem(arg2);
		Intent intent = new Intent(context, SubjectDetailsUi.class);
		intent.putExtra("subject_info", subject);
		cn.ixtatia.hx.util.ActivityJumper.INSCANCE.startActivity(context, intent);
	}
}
