/*
 * Lists the comments of the subject whose id comes in the subject_id extra, with pull-to-refresh
 * and scroll paging, and sends comments or replies typed in the shared EmojiView. loadComments
 * passes the reset flag to a LoadCommentTask, and refreshView either rebinds the whole list or
 * only notifies the adapter. The static instance and the EmojiView comment listener point at the
 * live screen from onCreate until onDestroy.
 */
package cn.ixtatia.hx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.dialog.ActionDialog;
import cn.ixtatia.hx.util.InputUtil;
import cn.ixtatia.hx.util.ListUtil;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.http.bean.RequestSubjectComment;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.ui.adapter.CommentAdapter;
import cn.ixtatia.hx.ui.view.EmojiView;
import cn.ixtatia.hx.ui.view.OnCommentListener;

import hb.pullrefsesh.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CommentUi extends BaseUi implements AdapterView.OnItemClickListener, OnCommentListener,
		hb.pullrefsesh.view.OnRefreshListener<ListView> {
	
	private ListView commentListView;
	private ImageView emptyImageView;
	PullToRefreshListView pullListView;
	CommentAdapter commentAdapter;
	
	List<RequestSubjectComment> comments;
	RequestUser currentUser;
	long subjectId;
	
	int pageIndex = 0;
	boolean canLoadMore = true;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		instance = this;
		setContentView(R.layout.activity_comment_ui);
		currentUser = UserManager.getUser(context);
		// The cast unboxes the extra, so onCreate fails unless the caller supplies subject_id as a
		// Long.
		subjectId = (Long)getIntent().getSerializableExtra("subject_id");
		commentAdapter = new CommentAdapter(context);
		EmojiView.setCommentListener(this);
		((TextView)findViewById(R.id.title)).setText("评论");
		pullListView = (PullToRefreshListView) findViewById(R.id.subjectCommentLv);
		pullListView.initLoadingLayout();
		pullListView.setScrollLoadEnabled(true);
		pullListView.setPullLoadEnabled(false);
		pullListView.setOnRefreshListener(this);
		commentListView = pullListView.getRefreshableView();
		commentListView.setOnItemClickListener(this);
		//评论为空时的界面布局
		emptyImageView = (ImageView)findViewById(R.id.emptyImg);
		emptyImageView.setImageResource(R.drawable.pinglun_none);
		emptyImageView.setVisibility(View.GONE);
		pullListView.setRefreshing();
	}
	
	@Override
	protected void onDestroy() {
		// Only the activity still registered clears the statics, so an older instance finishing
		// late cannot detach a newer one.
		if (instance == this) {
			instance = null;
			EmojiView.setCommentListener(null);
		}
		super.onDestroy();
	}
	
	public static CommentUi instance;
	
	/**
	 * Reloads with reset but keeps the current pageIndex, unlike onRefresh, which returns to page
	 * 0.
	 */
	static void reloadComments(CommentUi ui) {
		ui.loadComments(true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RequestSubjectComment comment = (RequestSubjectComment)((Adapter)parent.getAdapter()).getItem(position);
		// The author of a comment gets an action dialog for it; tapping anyone else's comment
		// starts a reply to that user name.
		if (comment.getUserid() == currentUser.getUserid()) {
			final ActionDialog actionDialog = new ActionDialog(context, 1);
			actionDialog.show();
			ActionDialog.setOnActionListener(new CommentActionListener(this, comment));
		} else {
			EmojiView.instance.replyTo(comment.getUsername());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InputUtil.hideKeyboard((Activity)context, findViewById(R.id.backBtn));
			// The emoji input gets the back key first, and the screen closes only when it does not
			// consume it.
			if (EmojiView.instance.handleBack()) {
				return true;
			}
			((Activity)context).finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	final void loadComments(boolean reset) {
		new LoadCommentTask(this, reset).execute(new Void[]{});
	}
	
	public final void refreshView(boolean reset) {
		if (reset) {
			if (ListUtil.isEmpty(comments)) {
				emptyImageView.setVisibility(View.VISIBLE);
				EmojiView.instance.setHint("沙发等你来抢…");
			} else {
				emptyImageView.setVisibility(View.GONE);
				EmojiView.instance.setHint("添加评论…");
				// The cast needs comments to be an ArrayList. Pages loaded with reset false only
				// notify the adapter, so they rely on it already holding the updated data.
				commentAdapter.setList((ArrayList<RequestSubjectComment>)comments);
				commentListView.setAdapter(commentAdapter);
			}
		} else {
			commentAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public final void onLoadMore() {
		// Stops while the adapter is empty (count 0 gives -1 < 0), so no further page is requested
		// before the first page has rows.
		if (commentAdapter.getCount() - 1 < 0) {
			return;
		}
		pageIndex++;
		loadComments(false);
	}
	
	@Override
	public final void onRefresh() {
		// A pull-down restarts at page 0 and replaces the list.
		pageIndex = 0;
		loadComments(true);
	}
	
	@Override
	public final void replyToUser(RequestUser user, String comment) {
		new SendCommentTask(this, user, comment).execute(new Void[]{});
	}
	
}
