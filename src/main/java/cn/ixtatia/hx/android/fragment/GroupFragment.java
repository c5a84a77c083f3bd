package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.android.activity.ZenmeNiaWenziUi;
import cn.ixtatia.hx.android.widget.astuetz.PageFragment;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * First page of the editors' material pager: the package of the chosen group. The editor turns its
 * inner pager back to the first page and tells it which package (id, name, online flag) to show.
 */
public class GroupFragment extends PageFragment {

	public ViewPager viewPager;
	private int group;
	private String packageId;
	private String packageName;
	private String isOnline;

	public static PageFragment newInstance(boolean fromEditor, int group) {
		return newInstance(fromEditor, group, false);
	}

	public static PageFragment newInstance(boolean fromEditor, int group, boolean fromTemp) {
		GroupFragment fragment = new GroupFragment();
		Bundle args = new Bundle();
		args.putBoolean("fromEditor", fromEditor);
		args.putInt("group", group);
		args.putBoolean("fromTemp", fromTemp);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = getArguments() == null ? 0 : getArguments().getInt("group");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewPager = new ViewPager(inflater.getContext());
		viewPager.setId(View.generateViewId());
		return viewPager;
	}

	public void onGroupSelected(int group) {
		this.group = group;
	}

	/** position -2 with "mydiy" is the user's own package. */
	public void showPackage(int position, String packageId, String packageName, String isOnline) {
		this.packageId = packageId;
		this.packageName = packageName;
		this.isOnline = isOnline;
	}

	/** Fetches the picked package's detail, caches it as the editor caches its default package, and has the editor load it. */
	public void updateGroup(int position, final String packageId, String packageName, final String isOnline, String id2) {
		showPackage(position, packageId, packageName, isOnline);
		if (!(getActivity() instanceof ZenmeNiaWenziUi))
			return;
		final ZenmeNiaWenziUi editor = (ZenmeNiaWenziUi) getActivity();
		List<BasicNameValuePair> nameList = new ArrayList<BasicNameValuePair>();
		nameList.add(new BasicNameValuePair("acname", "yxs3_packageinfo_detail"));
		nameList.add(new BasicNameValuePair("packageid", packageId));
		HttpFactory.getInstance().execRequest(new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameList, null, false, false, new HttpCallback.HttpCallbackReturnString() {
			@Override
			public void onReceive(String response, String... args) {
				AppPrefs.savePackageInfo(response, packageId + isOnline);
				AppPrefs.setSelectedPackage(packageId, isOnline);
				editor.loadPackage(0);
			}

			@Override
			public void onFail(String response, String... args) {
			}
		}, editor, "yxs3_packageinfo_detail"));
	}
}
