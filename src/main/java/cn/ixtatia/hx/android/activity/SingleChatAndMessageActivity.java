/*
 * Hosts either a one-to-one chat list fragment or a group message fragment in the single
 * container, chosen by the "SINGLE_CHAT" intent flag. onCreate reads the group extra, shows the
 * chosen fragment through showMessageFragment, and records an entry with Util.groupEnterCount,
 * which onDestroy undoes with the same id. In single-chat mode a chat SDK message listener is
 * registered in onResume and removed in onPause, so incoming messages are only handled while the
 * screen is in front. One-to-one messages go to the registered MessageCallback. Other messages
 * become a GroupMessage with a count of 1, keyed by the recipient id, and are passed to
 * MainActivity.processGroupMessages.
 */
package cn.ixtatia.hx.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.ChatMessageHelper;
import cn.ixtatia.hx.android.fragment.GroupMessageFragment;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.bean.GroupMessage;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class SingleChatAndMessageActivity extends BaseActivity implements
		View.OnClickListener {

	private GroupBean groupInfo;

	private GroupMessageFragment groupMessageFragment;
	private ChatMessageHelper singleChatFragment;

	private FragmentTransaction fragmentTransaction;
	private boolean singleChat = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_chat_and_message);
		// finish() does not return from onCreate, so the lines below still run even when
		// "group_info" is absent.
		if (getIntent().getExtras().containsKey("group_info"))
			groupInfo = (GroupBean) getIntent().getExtras().get("group_info");
		else
			finish();
		// A missing extra defaults to false, which selects the group message fragment.
		singleChat = getIntent().getBooleanExtra("SINGLE_CHAT", false);
		startTimer();
		// Paired with the false call in onDestroy using the same id 4, so enter and exit counts
		// stay balanced over the activity's life.
		Util.groupEnterCount(this, 4, true);
	}

	private void startTimer() {
		showMessageFragment(singleChat);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.groupEnterCount(this, 4, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		setBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Registration is tied to the visible period and mirrored in onPause; in group mode no
		// listener is ever added or removed.
		if (singleChat)
			EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (singleChat)
			EMClient.getInstance().chatManager().removeMessageListener(messageListener);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 广播接收器
	 * 
	 */
	public class NewMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Debug.Log("message_activity_has_new_msg");
		}
	}

	/**
	 * 显示单聊或群消息fragment
	 */
	public void showMessageFragment(boolean singchat) {
		// Each call builds a new fragment and replaces whatever the container holds, without a
		// back-stack entry, so the back button finishes the activity instead of returning to a
		// previous fragment.
		if (singchat) {
			setTitleRes(R.string.single_message);
			singleChatFragment = ChatMessageHelper.newInstance(new Bundle());
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container,
					singleChatFragment).commit();
		} else {
			setTitleRes(R.string.group_message);

			groupMessageFragment = GroupMessageFragment.newInstance(new Bundle());
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container,
					groupMessageFragment).commit();
		}
	}

	EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			for (EMMessage message : messages) {
				// A new one-element list is built for every message, so processGroupMessages is
				// called once per group message rather than once per batch.
				List<GroupMessage> list = new ArrayList<GroupMessage>();

				GroupMessage groupMessage = new GroupMessage();
				if (message.getChatType() == EMMessage.ChatType.Chat) {
					// With no callback registered, one-to-one messages are dropped without any
					// other handling.
					if (messageCallback!=null){
						messageCallback.onMessage(message);
						Debug.Log("upload userlist now!!!");
					}
				} else {
					Debug.Log("GroupMessage updata GroupChat");
					// The recipient id of the message is used as the group key, with one unread
					// counted per message.
					groupMessage.setGroup_emid(message.getTo());
					groupMessage.setMsgnum(1);
					list.add(groupMessage);
					MainActivity.processGroupMessages(list);
				}
			}
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {

		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {

		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> message) {

		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {

		}
	};

	/**
	 * Holds a single callback; a later call replaces the previous one, and null stops one-to-one
	 * forwarding.
	 */
	public void setMessageCallback(MessageCallback callback){
		this.messageCallback = callback;
	}

	private MessageCallback messageCallback;

	public interface MessageCallback{
        public void onMessage(EMMessage message);
	}
}
