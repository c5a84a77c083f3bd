/*
 * Wraps a list of RequestOnlineFont entries on top of RequestInfo; the list is stored as given and
 * is null until set.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 在线字体
 */
public class RequestOnlineFontBean extends RequestInfo implements Serializable {
	private List<RequestOnlineFont> list;

	public List<RequestOnlineFont> getList() {
		return list;
	}

	public void setList(List<RequestOnlineFont> list) {
		this.list = list;
	}
}
