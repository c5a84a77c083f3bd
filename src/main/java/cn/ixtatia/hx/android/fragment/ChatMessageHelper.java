/*
 * Keeps a list of conversation partners that the host activity feeds one message at a time.
 * onCreateView builds the adapter and registers the fragment as the activity's MessageCallback,
 * onDestroyView unregisters it, and onMessage moves the message's user to the top of the list.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.SingleChatAndMessageActivity;

/**
 * The single-chat page of SingleChatAndMessageActivity: the users who sent one-to-one messages,
 * newest first, each once (by the message's "userName" attribute, else its sender id). The host
 * hands each one-to-one message in through its MessageCallback.
 */
public class ChatMessageHelper extends Fragment implements SingleChatAndMessageActivity.MessageCallback {
	/**
	 * Created in onCreateView, the same step that registers the callback, so messages only arrive
	 * once the adapter exists.
	 */
	private ArrayAdapter<String> adapter;

	public static ChatMessageHelper newInstance(Bundle args) {
		ChatMessageHelper fragment = new ChatMessageHelper();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
		((SingleChatAndMessageActivity) getActivity()).setMessageCallback(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		((SingleChatAndMessageActivity) getActivity()).setMessageCallback(null);
		super.onDestroyView();
	}

	@Override
	public void onMessage(EMMessage message) {
		// The "userName" attribute wins, and the sender id is the fallback when the attribute is
		// absent.
		final String user = message.getStringAttribute("userName", message.getFrom());
		if (getActivity() == null)
			return;
		// The adapter change is posted to the UI thread, whatever thread delivers the message.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removing before inserting keeps each user only once: with [b, a] and a message
				// from a, remove gives [b] and insert gives [a, b].
				adapter.remove(user);
				adapter.insert(user, 0);
			}
		});
	}
}
