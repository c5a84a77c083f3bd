package cn.ixtatia.hx.android.activity;

import android.app.Activity;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.bean.GroupBean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The older version's group list holder: the groups the user follows (groups) and the ones kept
 * from before (oldGroups). Callers lock on groups while they change it; each change is stored in
 * AppPrefs as JSON, which PollingService reads when the lists are empty.
 */
public class GroupActivity extends Activity {
	public static final List<GroupBean> groups = new ArrayList<GroupBean>();
	public static final List<GroupBean> oldGroups = new ArrayList<GroupBean>();

	/** Adds a followed group in front (once) and stores the lists. */
	public static void insertGroup(GroupBean group) {
		if (group == null) {
			return;
		}
		synchronized (groups) {
			groups.remove(group);
			groups.add(0, group);
			save();
		}
	}

	/** Takes a group the user left out of both lists and stores them. */
	public static void removeGroup(GroupBean group) {
		synchronized (groups) {
			groups.remove(group);
			oldGroups.remove(group);
			save();
		}
	}

	private static void save() {
		AppPrefs.setGroupsJson(new Gson().toJson(groups));
		AppPrefs.setOldGroupsJson(new Gson().toJson(oldGroups));
	}
}
