/*
 * Connection settings loaded once, on first use of the class, from app resources and saved
 * settings, plus fixed account constants.
 */
package cn.ixtatia.hx.util.http;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.http.fromHx.SettingUtil;

public class HttpConfing {
	public static String HOST;
	public static String PORT;
	public static final String SMS_USER = "demosms";
	public static final String SMS_PASSWD = "<sms-password>";
	public static final String IN_USER = "democlient";
	public static final String IN_USER_PASSWD = "<client-password>";
	public static final String MAC = "demo";
	public static final int SYSTEM = 0;
	
	/**
	 * Static fields initialise in source order, so the timeouts and page size are set before the
	 * static block fills HOST and PORT. A non-numeric timeout resource makes Integer.valueOf
	 * throw, and class loading fails.
	 */
	public static final int CONNECT_TIME_OUT = Integer.valueOf(GlobalApplication.getInstance().getString(R.string.conncetion_time_out));
	public static final int SO_TIME_OUT = Integer.valueOf(GlobalApplication.getInstance().getString(R.string.so_time_out));
	public static String rowsInPage = GlobalApplication.getInstance().getString(R.string.rows_in_page);	
	static{
		HOST = SettingUtil.getSetting_urlAddress(GlobalApplication.getInstance());
		PORT = GlobalApplication.getInstance().getString(R.string.http_port);
	}
}
