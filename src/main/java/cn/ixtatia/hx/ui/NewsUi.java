/*
 * The message screen. onCreate empties the cache, saves the current user to LocalStore and, when a
 * non-empty "user_key" extra is present, updates the stored key. With no network it shows the
 * stored messages immediately; otherwise it runs a NewsLoadTask. loadMessages hides the loading
 * layout and shows either the empty image or the list.
 */
package cn.ixtatia.hx.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.cache.CacheUtil;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.bean.db.RequestMessage;
import cn.ixtatia.hx.ui.listview.NewsListView;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.ListUtil;
import cn.ixtatia.hx.util.NetworkChecker;
import cn.ixtatia.hx.util.UserManager;

import net.tsz.afinal.LocalStore;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: NewsUi
 */

public class NewsUi extends BaseUi
{
	private NewsListView listView;

	RequestUser user;
	private String userKey;
	LinearLayout loadingLayout;
	ImageView emptyImage;
	private List<RequestMessage> messages;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_news);
		// The cache is initialised with this context and then emptied each time the screen opens.
		CacheUtil.init(context);
		CacheUtil.clear();
		messages = new ArrayList<RequestMessage>();
		user = UserManager.getUser(context);
		// The user is saved before the key update and before loadMessages reads messages by this
		// user's id.
		LocalStore.getInstance().saveUser(user);
		if (getIntent().getSerializableExtra("user_key") != null)
		{
			userKey = (String) getIntent().getSerializableExtra("user_key");
			if (!TextUtils.isEmpty(userKey))
			{
				LocalStore.getInstance().updateUserKey(userKey);
			}
		}

		((TextView) findViewById(R.id.title)).setText("消息");
		listView = (NewsListView) findViewById(R.id.newsLv);
		// A fully transparent cache color hint, so scrolling does not paint the ListView's default
		// dark background behind rows.
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		listView.setClipToPadding(false);
		listView.setPadding(0, 0, 0, AppInfo.dip2px(context, 20));
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		emptyImage = (ImageView) findViewById(R.id.emptyImg);
		emptyImage.setImageResource(R.drawable.messge_none);
		emptyImage.setVisibility(View.GONE);
		// Without a connection only the stored messages are shown
		if (!NetworkChecker.INSTANCE.isConnected(context))
		{
			loadMessages();
		}
		else
		{
			new NewsLoadTask(this).execute();
		}
	}
	/**
	 * Defers entirely to the base class and adds no key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Replaces the messages field with the stored messages for the user's id, discarding the empty
	 * list set in onCreate.
	 */
	final void loadMessages()
	{
		loadingLayout.setVisibility(View.GONE);
		messages = LocalStore.getInstance().findMessages(user.getUserid());
		if (ListUtil.isEmpty(messages))
		{
			// When there are no messages, the list is left unchanged and only the empty image
			// appears.
			emptyImage.setVisibility(View.VISIBLE);
		}
		else
		{
			listView.setItems(messages);
		}
	}
}
