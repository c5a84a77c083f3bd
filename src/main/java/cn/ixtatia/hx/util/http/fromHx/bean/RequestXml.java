/*
 * Holds one item's data as a serializable bean of plain get/set pairs, with no logic of its own.
 * It covers identity and source (id, url, type), size and placement (width, height, x, y, z,
 * degree, scale, flip, a separate point), text with its font and shadow styling, and zip, png and
 * frame-time strings. RequestXmlBean carries a list of these. Each getter returns whatever its
 * setter last stored, so fields can be filled and read in any order.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

import java.io.Serializable;

public class RequestXml implements Serializable{
	private String id;
	private String url;
	private int width;
	private int height;
	private float degree;
	private float scale;
	private int isFlip;
	private int point_x;
	private int point_y;
	private String text;
	private int x;
	private int y;
	private int z;
	private String type;
	/**
	 * Fields declared without an access modifier, like this one, are package-private. Any class in
	 * this package can read or write them directly without going through the setters.
	 */
	String font_cap;
	String font_color;
	int font_family;
	String font_join;
	String font_shadow_color;
	int font_size;
	/**
	 * The four font_shadow_arg fields start as empty strings, while the shadow_arg fields below
	 * start as "0". On a fresh instance getFont_shadow_arg0 returns "" but getShadow_arg0 returns
	 * "0", so code reading both sets must not assume one shared default.
	 */
	private String font_shadow_arg0 = "";;
	private String font_shadow_arg1 = "";
	private String font_shadow_arg2 = "";
	private String font_shadow_arg3 = "";
	int font_stroke;
	String font_stroke_color;
	private int isShuP;
	private int isOnline;
	private int pkgid;
	int tabid;
	String gifname;
	private String eleid;
	private int mcid;
	/**
	 * Starts at 1 rather than Java's int default of 0, so an instance whose setMcorele was never
	 * called reports 1.
	 */
	private int mcorele = 1;

	private int fpngnum = 0;
	
	private String zipname;//zip压缩包的名字
	private String pngfilenames;//解压出来的png
	private String frametimes;//间隔帧

	/**
	 * Both flags start false and change only through their setters; nothing in this class sets
	 * them on its own.
	 */
	private boolean fromIos = false;// 从IOS数据库中获取
	private boolean needRefresh = false;// 需要刷新一下
	
	/**
	 * These four start as the string "0", not null, so a getter called before its setter still
	 * returns a non-null value.
	 */
	private String shadow_arg0 = "0";
	private String shadow_arg1 = "0";
	private String shadow_arg2 = "0";
	private String shadow_arg3 = "0";
	String space_height;
	String space_width;
	private String textdo;
	/**
	 * Package-private float that starts at 0; like the other unset numbers, it reads 0 until a
	 * value is stored.
	 */
	float bitmapWidth= 0 ;

	public String getTextdo() {
		return textdo;
	}

	public void setTextdo(String textdo) {
		this.textdo = textdo;
	}

	/**
	 * Kept as a String and null until set; no number parsing or range check happens here.
	 */
	private String alpha;
	public String getAlpha() {
		return alpha;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}

	public float getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(float bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public boolean isFromIos() {
		return fromIos;
	}

	public void setFromIos(boolean fromIos) {
		this.fromIos = fromIos;
	}

	/**
	 * Reads eletype, which is declared a few lines further down. Declaration order does not matter
	 * to methods in Java, and an unset value reads as 0.
	 */
	public int getEletype() {
		return eletype;
	}

	public void setEletype(int eletype) {
		this.eletype = eletype;
	}

	/**
	 * Package-private like the font fields, so same-package code can change it without calling
	 * setEletype.
	 */
	int eletype;
	public int getTabid() {
		return tabid;
	}

	public void setTabid(int tabid) {
		this.tabid = tabid;
	}

	public String getGifname() {
		return gifname;
	}

	public void setGifname(String gifname) {
		this.gifname = gifname;
	}

	public String getEleid() {
		return eleid;
	}

	public void setEleid(String eleid) {
		this.eleid = eleid;
	}

	public String getShadow_arg0() {
		return shadow_arg0;
	}

	public void setShadow_arg0(String shadow_arg0) {
		this.shadow_arg0 = shadow_arg0;
	}

	public String getShadow_arg1() {
		return shadow_arg1;
	}

	public void setShadow_arg1(String shadow_arg1) {
		this.shadow_arg1 = shadow_arg1;
	}

	public String getShadow_arg2() {
		return shadow_arg2;
	}

	public void setShadow_arg2(String shadow_arg2) {
		this.shadow_arg2 = shadow_arg2;
	}

	public String getShadow_arg3() {
		return shadow_arg3;
	}

	public void setShadow_arg3(String shadow_arg3) {
		this.shadow_arg3 = shadow_arg3;
	}

	public int getMcid() {
		return mcid;
	}

	public void setMcid(int mcid) {
		this.mcid = mcid;
	}

	public int getFpngnum() {
		return fpngnum;
	}

	public void setFpngnum(int fpngnum) {
		this.fpngnum = fpngnum;
	}

	public String getZipname() {
		return zipname;
	}

	public void setZipname(String zipname) {
		this.zipname = zipname;
	}

	public String getPngfilenames() {
		return pngfilenames;
	}

	public void setPngfilenames(String pngfilenames) {
		this.pngfilenames = pngfilenames;
	}

	public String getFrametimes() {
		return frametimes;
	}

	public void setFrametimes(String frametimes) {
		this.frametimes = frametimes;
	}

	public int getMcorele() {
		return mcorele;
	}

	public void setMcorele(int mcorele) {
		this.mcorele = mcorele;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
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
	/**
	 * degree and scale are floats with no default beyond 0. An instance whose setScale was never
	 * called has scale 0.0, not 1.0, so anything multiplying by it gets 0.
	 */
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
	/**
	 * Kept as an int rather than a boolean; the setter stores any int without checking its range.
	 */
	public int getIsFlip() {
		return isFlip;
	}
	public void setIsFlip(int isFlip) {
		this.isFlip = isFlip;
	}
	/**
	 * point_x and point_y are stored independently of x and y; this class keeps no relationship
	 * between the two pairs.
	 */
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
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getZ() {
		return z;
	}
	public void setZ(int z) {
		this.z = z;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFont_cap() {
		return font_cap;
	}
	public void setFont_cap(String font_cap) {
		this.font_cap = font_cap;
	}
	public String getFont_color() {
		return font_color;
	}
	public void setFont_color(String font_color) {
		this.font_color = font_color;
	}
	public int getFont_family() {
		return font_family;
	}
	public void setFont_family(int font_family) {
		this.font_family = font_family;
	}
	public String getFont_join() {
		return font_join;
	}
	public void setFont_join(String font_join) {
		this.font_join = font_join;
	}
	public String getFont_shadow_color() {
		return font_shadow_color;
	}
	public void setFont_shadow_color(String font_shadow_color) {
		this.font_shadow_color = font_shadow_color;
	}
	public int getFont_size() {
		return font_size;
	}
	public void setFont_size(int font_size) {
		this.font_size = font_size;
	}
	public int getFont_stroke() {
		return font_stroke;
	}
	public void setFont_stroke(int font_stroke) {
		this.font_stroke = font_stroke;
	}
	public String getFont_stroke_color() {
		return font_stroke_color;
	}
	public void setFont_stroke_color(String font_stroke_color) {
		this.font_stroke_color = font_stroke_color;
	}
	/**
	 * An int flag like isFlip; any value passes through unchecked.
	 */
	public int getIsShuP() {
		return isShuP;
	}
	public void setIsShuP(int isShuP) {
		this.isShuP = isShuP;
	}
	public int getIsOnline() {
		return isOnline;
	}
	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}
	public int getPkgid() {
		return pkgid;
	}
	public void setPkgid(int pkgid) {
		this.pkgid = pkgid;
	}

	public String getFont_shadow_arg0() {
		return font_shadow_arg0;
	}

	public void setFont_shadow_arg0(String font_shadow_arg0) {
		this.font_shadow_arg0 = font_shadow_arg0;
	}

	public String getFont_shadow_arg1() {
		return font_shadow_arg1;
	}

	public void setFont_shadow_arg1(String font_shadow_arg1) {
		this.font_shadow_arg1 = font_shadow_arg1;
	}

	public String getFont_shadow_arg2() {
		return font_shadow_arg2;
	}

	public void setFont_shadow_arg2(String font_shadow_arg2) {
		this.font_shadow_arg2 = font_shadow_arg2;
	}

	public String getFont_shadow_arg3() {
		return font_shadow_arg3;
	}

	public void setFont_shadow_arg3(String font_shadow_arg3) {
		this.font_shadow_arg3 = font_shadow_arg3;
	}

	/**
	 * space_height and space_width are Strings that stay null until set, unlike the shadow fields,
	 * which start with defaults.
	 */
	public String getSpace_height() {
		return space_height;
	}

	public void setSpace_height(String space_height) {
		this.space_height = space_height;
	}

	public String getSpace_width() {
		return space_width;
	}

	public void setSpace_width(String space_width) {
		this.space_width = space_width;
	}
}
