/*
 * Shows a paged list of subjects fetched from the server. Pull-to-refresh resets pageNo to 0 and
 * load-more increments it; both send the request through setupActionBar. onReceive replaces the
 * list for page 0 and appends for later pages, and onFail settles the UI. Tapping a row opens
 * SubjectDetailActivity for result, and the returned code can remove that row or trigger a reload.
 * The first load is started by a posted autoRefresh once the views are wired up.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.SubjectAdapter;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreContainer;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreHandler;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreListViewContainer;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.PtrHuaXiongFrameLayout;
import cn.ixtatia.hx.bean.SubjectsRequestBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class SubjectEliteActivity extends BaseActivity implements HttpCallback.HttpCallbackReturnString {

		
	private PtrHuaXiongFrameLayout refreshLayout;
	private ListView listView;
	private SubjectAdapter adapter;
	private LoadMoreListViewContainer loadMoreContainer;
	private int pageNo = 0;
	private boolean hasNext = false;
	/**
	 * Holds -1 until a row is tapped; onActivityResult only removes a row when it holds a real
	 * position.
	 */
	private int clickedPosition = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_elite);
		startTimer();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK for request 84 reloads from page 0 through the pull handler's onRefreshBegin.
		if(requestCode == 84){
			if(RESULT_OK == resultCode){
				refreshLayout.autoRefresh(true);
			}
		} else if(requestCode == 85){
			// Result code 82 from the detail screen (request 85) drops the row that was tapped to
			// open it.
			if(resultCode == 82){
				if(clickedPosition != -1){
					adapter.removeData(clickedPosition);
				}
			}
		}
	}
	
	

	
	/**
	 * Wires the refresh layout, the load-more footer, the adapter and the click listener, then
	 * schedules the first refresh.
	 */
	private void startTimer(){
		refreshLayout = (PtrHuaXiongFrameLayout) findViewById(R.id.refresh_view);
		refreshLayout.getHeader().setLastUpdateTimeRelateObject(this);
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);  
        loadMoreContainer.useDefaultFooter();
        listView = (ListView) findViewById(R.id.list);
        refreshLayout.setPtrHandler(new PtrHandler() {
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
				// A pull only starts a refresh when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(
						frame, listView, footer);
			}
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				pageNo = 0;
				setupActionBar();
			}
		}) ;
         loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			
			@Override
			public void onLoadMore(LoadMoreContainer container) {
				// The page is advanced before sending, for example 0 to 1, so the request asks for
				// v1=1; onFail takes the step back if the request fails.
				pageNo++;
				setupActionBar();
			}
		});
        adapter = new SubjectAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps while the adapter is empty, so adapter.getItem is never asked for a
				// missing row.
				if(adapter.getCount() > 0){
					clickedPosition = position;
					Intent intent = new Intent(SubjectEliteActivity.this,SubjectDetailActivity.class);
					intent.putExtra("subject", adapter.getItem(position));
					startActivityForResult(intent, 85);
				}
			}
			
		});

        // Posting defers the refresh until after onCreate returns and the layout is attached, so
        // the refresh header can run its animation.
        refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.autoRefresh(true);
			}
		});
        
	}
	
	@Override
	public void onPause() {
		super.onPause();
	    MobclickAgent.onPageEnd("精华区页");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("精华区页");
		setBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleRes(R.string.subject_elite);
	}

	/**
	 * Builds the list request: action "sub_tkxjx_subject", the logged-in user id or "2" when
	 * nobody is logged in, and the page number as v1.
	 */
	private void setupActionBar(){
		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		paramList.add(new BasicNameValuePair("acname", "sub_tkxjx_subject"));
		paramList.add(new BasicNameValuePair("userid",GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));
		paramList.add(new BasicNameValuePair("v1", pageNo+""));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, paramList, null, false, true, this, this, 
				new String[]{"sub_tkxjx_subject"});
		HttpFactory.getInstance().execRequest(sender);
	}
	
	@Override
	public void onReceive(String jsonText, String... params) {
		SubjectsRequestBean bean = new Gson().fromJson(jsonText, new TypeToken<SubjectsRequestBean>() {}.getType());
		// pageNo is overwritten with the page the server reports, and that value chooses between
		// replacing and appending; for example, a reply with page 0 clears any earlier rows.
		hasNext = bean.hasNext();
		pageNo = bean.getPageNo();
		// The footer is told whether this page was empty and whether more pages exist, which
		// decides if load-more can fire again.
		loadMoreContainer.loadMoreFinish(bean.getList().isEmpty(), hasNext);
		if(pageNo == 0){
			adapter.setData(bean.getList());		
		} else {
			adapter.addData(bean.getList());
		}
		// Load-more replies also arrive here, so the pull header is only completed when a pull
		// refresh is in progress.
		if(refreshLayout != null && refreshLayout.isRefreshing()){
			refreshLayout.refreshComplete();
		}
	}

	@Override
	public void onFail(String jsonText, String... params) {
		// Settles the pull state or the footer as the success path does, and takes back the page
		// that load-more advanced. The list is left unchanged.
		if(refreshLayout != null && refreshLayout.isRefreshing()){
			refreshLayout.refreshComplete();
		} else if (pageNo > 0) {
			pageNo--;
		}
		loadMoreContainer.loadMoreFinish(adapter.getCount() == 0, hasNext);
	}
	
}
