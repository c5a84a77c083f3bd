/*
 * Server result codes kept as strings: success and already-friends.
 */
package cn.ixtatia.hx.util.http;

public class HttpReponseCode {
	public static final String RESULTSUCCEFUL = "200";//结果成功
	public static final String ALREADYFRIEND = "10006";//已经是好友了
}
