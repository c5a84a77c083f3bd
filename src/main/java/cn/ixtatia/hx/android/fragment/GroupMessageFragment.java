/*
 * Shows the groups held in the static GroupActivity.groups in a swipe-menu RecyclerView. The
 * adapter is built over that shared list, so it can show changes made elsewhere. The fragment only
 * redraws when the "single_chat_acitivty_new_msg" broadcast arrives. The receiver is registered in
 * onCreateView and unregistered in onDestroyView, one pair per view.
 */
package cn.ixtatia.hx.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.ixtatia.hx.android.activity.GroupActivity;
import cn.ixtatia.hx.android.adapter.GroupAdapter;
import cn.ixtatia.hx.android.widget.swipeMenu.SwipeMenuRecyclerView;

/**
 * The group messages page of SingleChatAndMessageActivity: the groups the user follows
 * (GroupActivity.groups) with their unread counts, redrawn when new group messages are counted in
 * (the "single_chat_acitivty_new_msg" broadcast).
 */
public class GroupMessageFragment extends Fragment {
	private GroupAdapter adapter;
	/**
	 * Kept final, so the instance that is unregistered is the same one that was registered.
	 */
	private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Guards against a broadcast arriving while no adapter exists.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	public static GroupMessageFragment newInstance(Bundle args) {
		GroupMessageFragment fragment = new GroupMessageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SwipeMenuRecyclerView list = new SwipeMenuRecyclerView(getActivity());
		list.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The adapter reads the shared static list directly, so the fragment keeps no copy of its
		// own.
		adapter = new GroupAdapter(getActivity(), list, GroupActivity.groups);
		list.setAdapter(adapter);
		// RECEIVER_NOT_EXPORTED delivers only broadcasts sent from within the app itself.
		ContextCompat.registerReceiver(getActivity(), newMessageReceiver, new IntentFilter("single_chat_acitivty_new_msg"),
				ContextCompat.RECEIVER_NOT_EXPORTED);
		return list;
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(newMessageReceiver);
		super.onDestroyView();
	}
}
