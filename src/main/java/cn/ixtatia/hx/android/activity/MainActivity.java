package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.bean.GroupMessage;

import java.util.List;

/**
 * Base of the older version's tab screens (home, tools, stickers): the current tab index, the home
 * tab view with its "new" badge, and the group message counts that polling and chat report.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	/** The tab the screen stands for: 0 home, 2 tools/stickers. */
	public int currentTab = 0;
	/** The home tab (tap twice to go back to the top); null where the layout has none. */
	protected View shouyeTab;
	private View shouyeBadge;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		shouyeTab = findViewById(R.id.shouye_tab);
		shouyeBadge = findViewById(R.id.shouye_tab_badge);
	}

	/** Shows or hides the mark on the home tab that says the square has new posts. */
	public void setShouyeTabBadge(boolean show) {
		if (shouyeBadge != null) {
			shouyeBadge.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/** Clicks on the screen's views; the tab screens handle their own buttons and call this first. */
	@Override
	public void onClick(View v) {
	}

	/** Called when the current tab's content has news; subclasses mark their tab. */
	public void onTabRefresh() {
	}

	/**
	 * Adds each message's count to the followed group it belongs to (by group id or chat id), then
	 * tells the open screens that group messages came in.
	 */
	public static void processGroupMessages(List<GroupMessage> messages) {
		if (messages == null || messages.isEmpty()) {
			return;
		}
		synchronized (GroupActivity.groups) {
			for (GroupMessage message : messages) {
				for (GroupBean group : GroupActivity.groups) {
					if (group.getGroup_id() == message.getGroup_id() && message.getGroup_id() != 0
							|| message.getGroup_emid() != null && message.getGroup_emid().equals(group.getGroup_emid())) {
						group.setMessageCount(group.getMessageCount() + message.getMsgnum());
					}
				}
			}
		}
		GlobalApplication.getInstance().sendBroadcast(new Intent("single_chat_acitivty_new_msg"));
	}
}
