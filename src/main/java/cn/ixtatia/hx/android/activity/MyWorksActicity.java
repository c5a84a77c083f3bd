/*
 * Lists the current user's own topics in a paged staggered grid and hands the chosen topics back
 * to the caller as "topic_selected" with RESULT_OK. onCreate reads the caller's extras, then
 * setupActionBar builds the grid, adapter and paging listeners before requestTopics asks for the
 * first page. onReceive fills or appends the adapter, and onFail rolls the page counter back.
 * Topics can also come from editor screens opened through startTimer or onClick; onActivityResult
 * adds their result to the adapter's selection and calls submitSelection, which closes the screen.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.MyCommTopicAdapter;
import cn.ixtatia.hx.android.widget.dialog.ToolPickerDialog;
import cn.ixtatia.hx.android.widget.pullToReRefsh.GetMoreListView;
import cn.ixtatia.hx.android.widget.pullToReRefsh.PullToRefreshView;
import cn.ixtatia.hx.android.widget.waterfall.StaggeredGridView;
import cn.ixtatia.hx.bean.RequestEssenceBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicsRequestBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyWorksActicity extends BaseActivity implements
		View.OnClickListener, HttpCallback.HttpCallbackReturnString {

	private StaggeredGridView staggeredGridView;
	private MyCommTopicAdapter adapter;
	/**
	 * Upper bound handed to the adapter. A value of 1 means single-pick mode: the right button is
	 * hidden and the first pick submits at once. A value of 150 lets submitSelection return an
	 * empty selection.
	 */
	private int maxSelectCount = 1;
	/**
	 * Preselection from the caller, given to the adapter in setupActionBar. It stays null when the
	 * extra is absent.
	 */
	private List<TopicBean> selectedTopics;

	private int unusedCounter = 0;
	// 页码
	private int pageNo = 0;
	// 是否有更多
	private boolean hasMore = false;
	/**
	 * Read from the "showgif" extra. requestTopics branches on it.
	 */
	private boolean showGif = false;
	/**
	 * Read from the "groupId" extra, default 1. onClick caps the selection at 6 when this is 1 and
	 * at 9 otherwise.
	 */
	private long groupId = 1;
	/**
	 * Created on the first startTimer call and reused afterwards, so its listener is set only
	 * once.
	 */
	ToolPickerDialog toolDialog;
	/**
	 * Optional. When present, startTimer overwrites the launch extras with its package id, online
	 * flag and activity id.
	 */
	private RequestEssenceBean.Essence essence ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_works);

		// Defaults to 1 when the extra is absent, which puts the screen in single-pick mode.
		maxSelectCount = getIntent().getIntExtra("topic_select_count", 1);
		if (getIntent().hasExtra("topic_selected")) {
			// Unchecked cast: the caller must store a Serializable List of TopicBean under this
			// key.
			selectedTopics = (List<TopicBean>) getIntent().getSerializableExtra(
					"topic_selected");
		}

		if (getIntent().hasExtra("showgif")) {
			showGif = getIntent().getBooleanExtra("showgif", false);
		}
		
		if (getIntent().hasExtra("essence")) {
			essence = (RequestEssenceBean.Essence) getIntent().getSerializableExtra("essence");
		}

		groupId = getIntent().getLongExtra("groupId", 1);

		// Must run before requestTopics, because onReceive writes to the adapter and refreshView
		// that setupActionBar creates.
		setupActionBar();
		requestTopics();
	}

	/**
	 * Shows the tool picker. Each choice opens an editor screen for a result instead of changing
	 * the grid here.
	 */
	public void startTimer() {
		if (toolDialog == null) {
			toolDialog = new ToolPickerDialog(MyWorksActicity.this);
			toolDialog
					.setOnToolSelectedListener(new ToolPickerDialog.OnToolSelectedListener() {
						@Override
						public void onToolSelected(int toolType) {
							// Case 1 waits on request 70 for a list result; cases 2 and 3 wait on
							// 96 for a single topic. When an essence is set, its extras are
							// written after the defaults and replace them under the same keys. For
							// example, case 1 then sends zenmenia_type 19 instead of 10.
							switch (toolType) {
							case 1:
								Intent newintent = new Intent();
								newintent.setClass(MyWorksActicity.this,
										ZenmeNiaUi.class);
								newintent.putExtra("enterType", 8);
								newintent.putExtra("zenmenia_type", 10);
								if (essence!=null) {
									newintent.putExtra("enterType", 7);
									newintent.putExtra("hideGroupRootLayout", false);
									newintent.putExtra("packageId", essence.getPkgid()+"");
									newintent.putExtra("isOnline", essence.getIsonline()+"");
									newintent.putExtra("position", 0);
									newintent.putExtra("zenmenia_type", 19);
									newintent.putExtra("act_id",essence.getActid());
								}

								// The result is read in onActivityResult's 70 branch as a whole
								// list under "topic_selected".
								startActivityForResult(newintent, 70);
								break;
							case 2:
								Intent intent = new Intent(MyWorksActicity.this,
										ZenmeNiaUi.class);
								intent.putExtra("showgif", true);
								intent.putExtra("enterType", 8);
								intent.putExtra("packageId", "");
								intent.putExtra("isOnline", "2");
								intent.putExtra("position", 0);
								intent.putExtra("act_id", "1");
								intent.putExtra("showgif", true);
								intent.putExtra("enterType", 8);
								intent.putExtra("zenmenia_type", 19);
								if (essence!=null) {
									intent.putExtra("enterType", 7);
									intent.putExtra("hideGroupRootLayout", false);
									intent.putExtra("packageId", essence.getPkgid()+"");
									intent.putExtra("isOnline", essence.getIsonline()+"");
									intent.putExtra("position", 0);
									intent.putExtra("zenmenia_type", 19);
									intent.putExtra("act_id",essence.getActid());
								}
								
								startActivityForResult(intent, 96);
								break;
							case 3:
								Intent intent2 = new Intent(MyWorksActicity.this,
										ZenmeNiaGifUi.class);
								intent2.putExtra("packageId", "");
								intent2.putExtra("isOnline", "2");
								intent2.putExtra("position", 0);
								intent2.putExtra("act_id", "1");
								intent2.putExtra("showgif", true);
								intent2.putExtra("enterType", 8);
								intent2.putExtra("zenmenia_type", 19);
								
								if (essence!=null) {
									intent2.putExtra("enterType", 7);
									intent2.putExtra("hideGroupRootLayout", false);
									intent2.putExtra("packageId", essence.getPkgid()+"");
									intent2.putExtra("isOnline", essence.getIsonline()+"");
									intent2.putExtra("position", 0);
									intent2.putExtra("zenmenia_type", 19);
									intent2.putExtra("act_id",essence.getActid());
								}
								
								startActivityForResult(intent2, 96);
								break;
							default:
								break;
							}
						}
					});
		}
		toolDialog.show();
	}

	private PullToRefreshView refreshView;

	/**
	 * Looks up the refresh view and grid, wires refresh and load-more paging, and builds the
	 * adapter with the max count and any preselection. It also installs the listener that reacts
	 * to selection changes.
	 */
	private void setupActionBar() {
		refreshView = (PullToRefreshView) this.findViewById(R.id.refresh_view);
		staggeredGridView = (StaggeredGridView) this.findViewById(R.id.list);

		LayoutInflater lfInflater = LayoutInflater.from(MyWorksActicity.this);
		View mView = lfInflater
				.inflate(R.layout.activity_mywork_gongju, null);
		mView.findViewById(R.id.tool_image_jingtu).setOnClickListener(this);
		mView.findViewById(R.id.tool_image_donghua).setOnClickListener(this);
		mView.findViewById(R.id.tool_image_dongtu).setOnClickListener(this);

		refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 0 makes onReceive replace the adapter data instead of
				// appending to it.
				pageNo = 0;
				requestTopics();
			}
		});
		staggeredGridView.setOnGetMoreListener(new GetMoreListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				// The page is advanced before the request; onFail steps it back if the request
				// fails, so a failed page 2 returns the counter to 1.
				pageNo++;
				requestTopics();
			}
		});
		staggeredGridView.initGetMore();

		adapter = new MyCommTopicAdapter(MyWorksActicity.this);
		adapter.setMaxCount(maxSelectCount);

		if (selectedTopics != null) {
			adapter.setSelectData(selectedTopics);
		}

		adapter.setOnSelectedCountChange(new MyCommTopicAdapter.OnSelectedCountChange() {

			@Override
			public void countChange(int count) {
				// With single pick, reaching one selection submits immediately. Otherwise the
				// right-button label is refreshed, which relies on initAddButton having created
				// addButtonView in onResume.
				if (maxSelectCount == 1) {
					if (maxSelectCount == count) {
						submitSelection();
					}
				} else {
					((TextView) addButtonView.findViewById(R.id.publish))
							.setText("选择" + count + "/" + maxSelectCount);
				}
			}
		});
		staggeredGridView.setAdapter(adapter);
	}

	/**
	 * Returns the adapter's current selection and finishes. When nothing is selected it shows a
	 * tip and stays open, unless maxSelectCount is 150.
	 */
	private void submitSelection() {
		if (adapter.getSelectedData().size() > 0 || maxSelectCount == 150) {
			Intent intent = new Intent();
			intent.putExtra("topic_selected",
					(Serializable) adapter.getSelectedData());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Util.showTip("请选择拼贴", false);
		}
	}

	@Override
	public void onClick(View arg0) {
		// Opens a tool only while the selection is under the cap. For example, with groupId 1 and
		// 6 already selected, no screen opens and the tip reads 只能选择6个.
		if (adapter.getSelectedData().size() < (groupId == 1 ? 6 : 9)) {
			switch (arg0.getId()) {
			case R.id.tool_image_donghua:
				Intent intent2 = new Intent(MyWorksActicity.this,
						ZenmeNiaGifUi.class);
				intent2.putExtra("packageId", "");
				intent2.putExtra("isOnline", "2");
				intent2.putExtra("position", 0);
				intent2.putExtra("act_id", "1");
				intent2.putExtra("showgif", true);
				intent2.putExtra("enterType", 8);
				intent2.putExtra("zenmenia_type", 19);
			
				startActivityForResult(intent2, 96);
				break;

			case R.id.tool_image_dongtu:
				Intent intent = new Intent(MyWorksActicity.this,
						ZenmeNiaUi.class);
				intent.putExtra("showgif", true);
				intent.putExtra("enterType", 8);
				intent.putExtra("packageId", "");
				intent.putExtra("isOnline", "2");
				intent.putExtra("position", 0);
				intent.putExtra("act_id", "1");
				intent.putExtra("showgif", true);
				intent.putExtra("enterType", 8);
				intent.putExtra("zenmenia_type", 19);
				
				startActivityForResult(intent, 96);
				break;
			case R.id.tool_image_jingtu:
				Intent newintent = new Intent(MyWorksActicity.this,
						ZenmeNiaUi.class);
				newintent.putExtra("enterType", 8);
				newintent.putExtra("zenmenia_type", 10);

				// This uses request 96, so the result is read as a single "topic", unlike
				// startTimer's case 1, which uses 70 and expects a list.
				startActivityForResult(newintent, 96);
				break;
			}
		} else {
			Util.showTip("只能选择" + (groupId == 1 ? 6 : 9) + "个", false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		Debug.Log("requestCode" + requestCode);
		// The result code is not checked. A missing data intent or an unexpected extra type throws
		// inside this try and is only logged.
		try {
			if (requestCode == 96) {
				TopicBean bean = (TopicBean) data
						.getSerializableExtra("topic");
				Debug.Log("fffff:" + new Gson().toJson(bean));
				// The topic is appended to the adapter's own selection list, so submitSelection
				// returns it together with any topics already picked in the grid.
				adapter.getSelectedData().add(bean);

				submitSelection();

			} else if (requestCode == 70) {
				Debug.Log("WWWWWWWWWWWWWWWWWW"	+ new Gson().toJson((List<TopicBean>) data.getSerializableExtra("topic_selected")));
				adapter.getSelectedData().addAll(	(List<TopicBean>) data.getSerializableExtra("topic_selected")	);
				submitSelection();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page session that onResume opened under the same name.
		MobclickAgent.onPageEnd("我的作品选择列表页");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的作品选择列表页");
		setTitleText("我的作品");
		setBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs on every resume, re-inflating and replacing the right button so its label shows the
		// current selection count.
		initAddButton();
	}

	private View addButtonView;

	private void initAddButton() {
		LayoutInflater lfInflater = LayoutInflater.from(this);
		addButtonView = lfInflater.inflate(R.layout.button_add, null);
		setRightButton(addButtonView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitSelection();
			}
		});
		// In single-pick mode the button is hidden because picking one item submits on its own.
		// The label counts the current selection, e.g. 2 with a max of 6 reads 选择2/6.
		if (maxSelectCount == 1) {
			addButtonView.setVisibility(View.GONE);
		} else {
			((TextView) addButtonView.findViewById(R.id.publish))
					.setText("选择"
							+ adapter.getSelectedData().size() + "/" + maxSelectCount);
		}
	}

	/**
	 * Posts acname, userid (falling back to "2" when no login bean exists) and the page number as
	 * v1. This activity is the callback, so the response arrives in onReceive or onFail.
	 */
	private void requestTopics() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		if (showGif) {
			params.add(new BasicNameValuePair("acname",
					"yxs6_myopen_topic"));
		} else {
			params.add(new BasicNameValuePair("acname",
					"yxs6_myopen_topic"));
		}
		params.add(new BasicNameValuePair("userid", GlobalApplication
				.getLoginBean() != null ? GlobalApplication.getLoginBean()
				.getUser_id() : "2"));
		params.add(new BasicNameValuePair("v1", pageNo + ""));
		HttpSender httpSender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, params, null, false, true,
				this, this, new String[] { "my_topic2" });
		HttpFactory.getInstance().execRequest(httpSender);
	}

	@Override
	public void onReceive(String result, String... ext) {
		// The server's page number replaces the local counter, so paging follows the response.
		TopicsRequestBean requestBean = new Gson().fromJson(result,
				new TypeToken<TopicsRequestBean>() {
				}.getType());
		hasMore = requestBean.hasNext();
		pageNo = requestBean.getPageNo();
		refreshView.setRefreshing(false);
		if (hasMore) {
			staggeredGridView.setNoMore(false);
		} else {
			staggeredGridView.setNoMore(true);
		}
		// Page 0 replaces the grid contents; any later page is appended.
		if (pageNo == 0) {
			adapter.setData(requestBean.getList());
		} else {
			adapter.addData(requestBean.getList());
		}

	}

	@Override
	public void onFail(String result, String... ext) {
		refreshView.setRefreshing(false);
		// Undoes the increment made by load-more, so the next attempt asks for the same page
		// again.
		if (pageNo > 0) {
			pageNo--;
		}
	}

}
