package cn.ixtatia.hx.util.http.fromHx;

/**
 * A picture element of the layout (a sticker from a package or an online picture) with its size,
 * centre, rotation, scale and flip; x, y and z are kept by XmlView.
 */
public class XmlImageView extends XmlView {
	private String id;
	private String name;// 图片名称
	private int pkgId;// 贴纸包id
	private int width;
	private int height;
	private int point_x;// 中心点
	private int point_y;
	private float degree;// 旋转角度
	private float scale;
	private int isFlip;// 是否翻转
	private int isonline = 0;// 是否是线上资源
	private float c_x;// 中心点，带小数
	private float c_y;

	public XmlImageView() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPkgId() {
		return pkgId;
	}

	public void setPkgId(int pkgId) {
		this.pkgId = pkgId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getPoint_x() {
		return point_x;
	}

	public void setPoint_x(int point_x) {
		this.point_x = point_x;
	}

	public int getPoint_y() {
		return point_y;
	}

	public void setPoint_y(int point_y) {
		this.point_y = point_y;
	}

	public float getDegree() {
		return degree;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getIsFlip() {
		return isFlip;
	}

	public void setIsFlip(int isFlip) {
		this.isFlip = isFlip;
	}

	public int getIsonline() {
		return isonline;
	}

	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}

	public float getC_x() {
		return c_x;
	}

	public void setC_x(float c_x) {
		this.c_x = c_x;
	}

	public float getC_y() {
		return c_y;
	}

	public void setC_y(float c_y) {
		this.c_y = c_y;
	}

	@Override
	public String toString() {
		return "XmlImageView [id=" + id + ", width=" + width + ", height="
				+ height + ", degree=" + degree + ", scale=" + scale
				+ ", getX()=" + getX() + ", getY()=" + getY() + ", getZ()="
				+ getZ() + "]";
	}

	/** 点击属性: "image + id/degree/scale/c_x/c_y/isFlip", read back by the editor's draft loader. */
	@Override
	public String toClictString() {
		return "image" + " + " + id + "/" + degree + "/" + scale + "/" + c_x + "/" + c_y + "/" + isFlip;
	}
}
