/*
 * Wraps a single RequestPandaVersion object, imported from another package, on top of RequestInfo;
 * it is null until setVersion is called.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

import cn.ixtatia.hx.http.bean.db.RequestPandaVersion;

public class RequestPandaVersionBean extends RequestInfo {

	private RequestPandaVersion version;

	public RequestPandaVersion getVersion() {
		return version;
	}

	public void setVersion(RequestPandaVersion version) {
		this.version = version;
	}

}
