package cn.ixtatia.hx.wxapi;

import com.tencent.mm.sdk.openapi.IWXAPI;

/** Holds the WeChat API the older screens share through. */
public class WxHelper {
	private final IWXAPI api;

	public WxHelper(IWXAPI api) {
		this.api = api;
	}

	public IWXAPI getApi() {
		return api;
	}

	public IWXAPI getWxApi() {
		return api;
	}
}
