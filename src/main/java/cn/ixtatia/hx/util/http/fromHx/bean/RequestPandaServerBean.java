/*
 * Carries three strings, a server address, an image address and an uploadlog value, on top of
 * RequestInfo; each is stored and returned as given and is null until set.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

public class RequestPandaServerBean extends RequestInfo {
	private String server_address;
	private String image_address;
	private String uploadlog;

	public String getServer_address() {
		return server_address;
	}

	public void setServer_address(String server_address) {
		this.server_address = server_address;
	}

	public String getImage_address() {
		return image_address;
	}

	public void setImage_address(String image_address) {
		this.image_address = image_address;
	}

	public String getUploadlog() {
		return uploadlog;
	}

	public void setUploadlog(String uploadlog) {
		this.uploadlog = uploadlog;
	}

}
