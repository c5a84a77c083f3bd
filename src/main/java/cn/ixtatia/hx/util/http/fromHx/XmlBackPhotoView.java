package cn.ixtatia.hx.util.http.fromHx;

/**
 * A photo of the user's own used as the layout background, sent to the server by id and size.
 */
public class XmlBackPhotoView extends XmlView {
	private String id;
	private int width;
	private int height;

	public XmlBackPhotoView(String id, int width, int height) {
		this.id = id;
		this.width = width;
		this.height = height;
	}

	public String getId() {
		return id;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
