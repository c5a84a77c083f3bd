/*
 * Callback pair for request results: success or failure, with the body as text or as bytes, plus
 * optional extra strings.
 */
package cn.ixtatia.hx.util.http;

public class HttpCallback {
	public interface HttpCallbackReturnString {
		void onReceive(String data, String... returnEntity);
		void onFail(String data, String... returnEntity);
	}
	
	public interface HttpCallbackReturnByte {
		void onReceive(byte[] data, String... returnEntity);
		void onFail(byte[] data, String... returnEntity);
	}
}
