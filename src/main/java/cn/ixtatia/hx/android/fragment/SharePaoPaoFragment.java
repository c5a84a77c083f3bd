/*
 * Lists the user's groups and shares the "data" argument into the one tapped. onCreateView copies
 * GroupActivity.groups and shows their names. A tap calls share(), which builds one Hyphenate text
 * message with the app's attributes, adds the sender's details and sends it through EMClient.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.io.Serializable;
import java.util.ArrayList;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.GroupActivity;
import cn.ixtatia.hx.bean.FloorBean;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.bean.SharePpBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.Util;

/**
 * SharePaoPaoActivity's page (分享到泡泡): the user's groups (泡泡, GroupActivity.groups); a tap
 * sends the "data" extra into that group's chat and closes the screen. A subject goes as a subject
 * message (msgType 5); a topic, floor, picture path or url (String or SharePpBean) as a picture
 * message (msgType 4, imgSUrl), the way ChatMessagesAdapterNew shows them.
 */
public class SharePaoPaoFragment extends Fragment {

	public static SharePaoPaoFragment newInstance(Bundle extras) {
		SharePaoPaoFragment fragment = new SharePaoPaoFragment();
		fragment.setArguments(extras);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
		// A copy taken once, so list positions keep matching this snapshot even if
		// GroupActivity.groups changes later.
		final ArrayList<GroupBean> groups = new ArrayList<GroupBean>(GroupActivity.groups);
		ArrayList<String> names = new ArrayList<String>();
		for (GroupBean group : groups) {
			names.add(group.getGroup_name());
		}
		ListView list = (ListView) view.findViewById(R.id.list_view);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				share(groups.get(position));
				// The tip and finish follow the send call directly, since share returns nothing to
				// check.
				Util.showTip("分享成功", false);
				getActivity().finish();
			}
		});
		return view;
	}

	void share(GroupBean group) {
		// Missing arguments or data fall through to the picture branch, with no image and item id
		// "0".
		Serializable data = getArguments() == null ? null : getArguments().getSerializable("data");
		EMMessage message;
		if (data instanceof SubjectBean) {
			message = EMMessage.createTxtSendMessage(((SubjectBean) data).getSubject_title(), group.getGroup_emid());
			message.setAttribute("msgType", "5");
			message.setAttribute("subject", new Gson().toJson(data));
		} else {
			String image = null;
			// "0" stays the item id for a SharePpBean, a String or any other type; only topics and
			// floors supply a topic id.
			String itemId = "0";
			if (data instanceof TopicBean) {
				image = ((TopicBean) data).getSmallImgUrl();
				itemId = ((TopicBean) data).getTopic_id();
			} else if (data instanceof FloorBean) {
				image = ((FloorBean) data).getImg_url(false);
				itemId = ((FloorBean) data).getTopic_id();
			} else if (data instanceof SharePpBean) {
				image = ((SharePpBean) data).getPath();
			} else if (data instanceof String) {
				image = (String) data;
			}
			// The text body is a fixed placeholder; the picture travels in imgSUrl, which is null
			// for an unrecognized data type.
			message = EMMessage.createTxtSendMessage("[图片]", group.getGroup_emid());
			message.setAttribute("msgType", "4");
			message.setAttribute("imgSUrl", image);
			message.setAttribute("itemId", itemId);
		}
		// The sender's name, image and id are attached only when a login bean exists; otherwise
		// the message carries none of them.
		if (GlobalApplication.getLoginBean() != null) {
			message.setAttribute("userName", GlobalApplication.getLoginBean().getUsername());
			message.setAttribute("userImg", GlobalApplication.getLoginBean().getUserImageUrl());
			message.setAttribute("userId", GlobalApplication.getLoginBean().getUserid());
		}
		// Group type 0 is sent as a chat room message and any other value as a group chat; for
		// example, type 1 sends GroupChat.
		message.setChatType(group.getGroup_type() == 0 ? EMMessage.ChatType.ChatRoom : EMMessage.ChatType.GroupChat);
		EMClient.getInstance().chatManager().sendMessage(message);
	}
}
