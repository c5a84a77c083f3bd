package cn.ixtatia.hx.ui.fragment;

import android.os.Handler;

import java.util.List;

import cn.ixtatia.hx.http.bean.RequestPerson;

/**
 * The handler of the profile page's open list: a message (38 new work, 49 a like, 50 a follow)
 * reloads it. instance holds the recommended users of the home feed (vipData), once loaded.
 */
public class PersonalHandlerHolder {
	public static Handler handler;
	public static PersonalHandlerHolder instance;
	public VipData vipData;

	/** The recommended users ("万里挑一") as the server lists them. */
	public static class VipData {
		private List<RequestPerson> list;

		public List<RequestPerson> getList() {
			return list;
		}
	}
}
