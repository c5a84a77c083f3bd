/*
 * Carries two address strings, one for images and one for the server, as an HttpResultVO result;
 * both stay null until set.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

public class ServerAddress extends HttpResultVO {
	private String image_address;
	private String server_address;

	public String getImage_address() {
		return image_address;
	}
	public void setImage_address(String image_address) {
		this.image_address = image_address;
	}
	public String getServer_address() {
		return server_address;
	}
	public void setServer_address(String server_address) {
		this.server_address = server_address;
	}

}
