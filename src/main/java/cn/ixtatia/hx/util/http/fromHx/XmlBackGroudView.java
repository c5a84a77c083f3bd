package cn.ixtatia.hx.util.http.fromHx;

/**
 * The background picture of a layout, sent to the server by id and size only.
 */
public class XmlBackGroudView extends XmlView {
	private String id;
	private int width;
	private int height;
	private int pkgId;// 背景所属的贴纸包id

	public XmlBackGroudView(String id, int width, int height) {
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

	public int getPkgId() {
		return pkgId;
	}

	public void setPkgId(int pkgId) {
		this.pkgId = pkgId;
	}
}
