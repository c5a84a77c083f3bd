/*
 * Holds the server address settings, request types and storage paths as statics on a
 * single-instance enum. URL, XMLURL, BASE_IMAGE_URL and SEND_SMS_URL are worked out once when the
 * class first loads, from addresses saved through SettingUtil; a later change to those settings
 * does not reach them. getIpAddress builds the same kinds of address from caller-given bases
 * instead.
 */
package cn.ixtatia.hx.util.http.fromHx;

import android.os.Environment;

import cn.ixtatia.hx.GlobalApplication;

/**
 * 系统参数类
 * 
 */
public enum Constant {
	INSTANCE;

	/**
	 * Needs GlobalApplication to have an instance by the time this is called, which includes the
	 * first access to this class.
	 */
	public static String getUrl() {
		return SettingUtil.getSetting_urlAddress(GlobalApplication.getInstance().getApplicationContext());
	}

	/**
	 * 获取图片访问地址
	 * 
	 * @return
	 */
	public String getImageUrl() {
		return SettingUtil.getSetting_imageUrlAddress(GlobalApplication.getInstance().getApplicationContext());
	}

	/**
	 * 获取地址
	 * @param addressType 类型
	 * @param defUrl 默认url
	 * @param defImageUrl 默认图片url
	 * @param defSendSmsUrl 默认发送短信url
	 * @return
	 */
	public String getIpAddress(int addressType, String defUrl,
			String defImageUrl, String defSendSmsUrl) {
		String address = "";
		// Maps a type to base plus action path; the image and XML types use defImageUrl, the
		// others defUrl, and any other value, SYSTEM included, returns "".
		switch (addressType) {
		case ADDRESS_URL:
			address = defUrl + "/yxs/cms/webinface!ringACT.action";
			break;
		case ADDRESS_XMLURL:
			address = defImageUrl + "/yxs/cms/webinface!genImage.action";
			break;
		case ADDRESS_IMAGEURL:
			address = defImageUrl + "/yxs/cms/webinface!ringACT.action";
			break;
		case ADDRESS_SEND_SMS_URL:
			address = defUrl + "/yxs/cms/webinface!sendMsg.action";
			break;
		}
		return address;
	}
    
	/**
	 * 地址Type
	 */
    public static final int SYSTEM=0;
    public static final int ADDRESS_URL = 1;// 访问系统地址
	public static final int ADDRESS_XMLURL = 2;// 虚拟铃声生成xml
	public static final int ADDRESS_IMAGEURL = 3;// 获取头像
	public static final int ADDRESS_SEND_SMS_URL = 4;// 发送短信地址

	public static final String MAC = "yxs";

	/**
	 * 平台的用户名称与密码
	 */
	public static final String IN_USER = "yxsclient";
	public static final String IN_USER_PASSWD = "CLIENT_PASSWORD_PLACEHOLDER";

	/**
	 * 短信推送用户
	 */
	public static final String SMS_USER = "yxssms";
	public static final String SMS_PASSWD = "SMS_PASSWORD_PLACEHOLDER";

	public static String URL = getUrl() + "/yxs/cms/webinface!ringACT.action";
	public static String XMLURL = getUrl()
			+ "/yxs/cms/webinface!genImage.action";

	/** 网址前缀 */
	public static String BASE_Http = "http://";

	/**
	 * Enum constants are set up before the other statics, so INSTANCE is already usable here.
	 */
	public static String BASE_IMAGE_URL = INSTANCE.getImageUrl() + "/yxs";

	public static String SEND_SMS_URL = getUrl()
			+ "/yxs/cms/webinface!sendMsg.action";

	public static class Path {
		public static final String pathSrc = "/huaxiong";

		/**
		 * Read once when Path first loads, so every derived path below is fixed from then on.
		 */
		public static final String RootPath = Environment
				.getExternalStorageDirectory().getAbsolutePath();

		public static final String DEFAULT_DATA_BASEPATH = RootPath + pathSrc;

		public static final String DEFAULT_DATE_EXCEPTION = DEFAULT_DATA_BASEPATH
				+ "/EXCEPTION";

	}

}
