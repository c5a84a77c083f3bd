package cn.ixtatia.hx.bean;

/**
 * A text template of the GIF text editor: its id and its preview picture.
 */
public class WenZiTemp {

	private String id;
	private String picurl;

	public String getId() {
		return id;
	}

	public String getPicurl() {
		return picurl;
	}
}
