package cn.ixtatia.hx.ui.fragment;

import android.os.Handler;

/** The handler of the profile page's open list: a message (38 new work, 49 a like, 50 a follow) reloads it. */
public class PersonalHandlerHolder {
	public static Handler handler;
}
