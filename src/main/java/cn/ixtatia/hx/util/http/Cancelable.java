/*
 * Lets a pending HTTP request be stopped through a single cancel call.
 */
package cn.ixtatia.hx.util.http;

public interface Cancelable {
	/**
	 * 取消本次Http请求
	 */
	public void cancel();
}
