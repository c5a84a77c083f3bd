/*
 * Data holder for one text element of a layout, extending XmlView, which holds x, y and z. Apart
 * from the constructors and the two string methods it is plain getters and setters. The
 * eight-argument constructor also writes position and z through the XmlView setters. toClictString
 * packs the text fields into one slash-separated line prefixed with "text + ".
 */
package cn.ixtatia.hx.util.http.fromHx;

public class XmlTextView extends XmlView {
	private String id;
	private int width;
	private int height;
	private int point_x;// 初始点
	private int point_y;
	private int fontsize;
	/**
	 * Colors are strings defaulting to "0"; transparent and isonline are int flags defaulting to
	 * 0.
	 */
	private String mbcolor= "0";
	private String yycolor = "0";
	private int transparent = 0 ;//是否绘制透明
	private int isonline = 0 ;//是否是线上
	private float degree;// 倾斜角度
	private float scale;
	private int _id;
	private int isFlip;// 是否翻转

	private long subjectid;
	private String t_content;
	private String t_color;
	private int t_size;
	private float c_x;
	private float c_y;
	private String path;// 图片路径
	private boolean isShup;// 是否位移

	public XmlTextView() {
	}

	/**
	 * The int degree widens to float; scale stays 0 unless set.
	 */
	public XmlTextView(String id, int width, int height, int degree) {
		this.id = id;
		this.width = width;
		this.height = height;
		this.degree = degree;
	}

	/**
	 * b_x, b_y and z are stored in XmlView, not in fields of this class.
	 */
	public XmlTextView(String id, int width, int height, int degree,
			int b_x, int b_y, int z, float scale) {
		this.id = id;
		this.width = width;
		this.height = height;
		this.degree = degree;
		this.scale = scale;

		super.setX(b_x);
		super.setY(b_y);
		super.setZ(z);
	}
	public int getIsonline() {
		return isonline;
	}

	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}

	public int getTransparent() {
		return transparent;
	}

	public void setTransparent(int transparent) {
		this.transparent = transparent;
	}

	public long getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(long subjectid) {
		this.subjectid = subjectid;
	}

	public String getT_content() {
		return t_content;
	}

	public void setT_content(String t_content) {
		this.t_content = t_content;
	}

	public String getT_color() {
		return t_color;
	}

	public void setT_color(String t_color) {
		this.t_color = t_color;
	}

	public int getT_size() {
		return t_size;
	}

	public void setT_size(int t_size) {
		this.t_size = t_size;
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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public float getDegree() {
		return degree;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}
	/**
	 * Labels the object "XmlImageView" and lists only id, size, degree, scale and position.
	 */
	@Override
	public String toString() {
		return "XmlImageView [id=" + id + ", width=" + width + ", height="
				+ height + ", degree=" + degree + ", scale=" + scale
				+ ", getX()=" + getX() + ", getY()=" + getY() + ", getZ()="
				+ getZ() + "]";
	}

	/** 点击属性 */
	@Override
	public String toClictString() {
		// Field order is id, degree, scale, c_x, c_y, isFlip, t_color, t_size, isShup, t_content;
		// t_content comes last, so any '/' inside it follows all the fixed fields, e.g. "text +
		// t1/0.0/1.0/..." for id "t1".
		return "text"+" + "+id+"/"+degree+"/"+scale+"/"+getC_x()+"/"+getC_y()+"/"+getIsFlip()+"/"+getT_color()+"/"+getT_size()+"/"+isShup()+"/"+getT_content();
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

	public boolean isShup() {
		return isShup;
	}

	public void setShup(boolean shup) {
		this.isShup = shup;
	}

	public int getFontsize() {
		return fontsize;
	}

	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
	}

	public String getMbcolor() {
		return mbcolor;
	}

	public void setMbcolor(String mbcolor) {
		this.mbcolor = mbcolor;
	}

	public String getYycolor() {
		return yycolor;
	}

	public void setYycolor(String yycolor) {
		this.yycolor = yycolor;
	}
}
