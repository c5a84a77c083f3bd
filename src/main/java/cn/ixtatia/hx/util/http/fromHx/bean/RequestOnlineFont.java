/*
 * Holds one online font or style setting: color, stroke, shadow, spacing and size values plus
 * sort, selection and type fields. Almost all members are plain accessors, except that reading or
 * writing font_size and font_shadow_arg3, and reading font_text, also writes a line through
 * Debug.Log. FontType names two values, 1 for a style and 2 for a typeface.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

import cn.ixtatia.hx.util.Debug;

import java.io.Serializable;

public class RequestOnlineFont implements Serializable {

	/**
	 * _id (int) and id (long) are separate identifiers with their own accessors; nothing here
	 * links them.
	 */
	private int _id;
	private long local_user_id; // 当前登录用户id
	private long id;
	private int font_weight;
	/**
	 * Colors are kept as strings in whatever form the sender used; nothing here parses or checks
	 * them.
	 */
	private String font_color;
	private int font_family;
	private int font_stroke;
	private String font_stroke_color;
	private String font_shadow_color;
	private String font_text;
	private String gen_path;
	private int font_size;
	private int font_space_width;
	private int font_space_height;
	private int font_cap;
	private int font_join;
	/**
	 * The four shadow arguments are stored as given; arg1 is the only double, the other three are
	 * int.
	 */
	private int font_shadow_arg0;
	private double font_shadow_arg1;
	private int font_shadow_arg2;
	private int font_shadow_arg3;
	/**
	 * config_img and config_sort are plain values; no ordering by config_sort happens in this
	 * class.
	 */
	private String config_img;
	private int config_sort;

	/**
	 * Plain flag that stays false until setSelected(true) is called.
	 */
	private boolean isSelected;
	private int fontType;
	private int fontTransparent;

	public long getId() {
		return id;
	}



	public void setId(long id) {
		this.id = id;
	}



	public int getFont_weight() {
		return font_weight;
	}



	public void setFont_weight(int font_weight) {
		this.font_weight = font_weight;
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



	public String getFont_shadow_color() {
		return font_shadow_color;
	}



	public void setFont_shadow_color(String font_shadow_color) {
		this.font_shadow_color = font_shadow_color;
	}



	/**
	 * Logs the text through Debug.Log on every read before returning it; toString reads the field
	 * directly, so it does not produce this log.
	 */
	public String getFont_text() {
		Debug.Log("ccccccccccc"+font_text);
		return font_text;
	}



	public void setFont_text(String font_text) {
		this.font_text = font_text;
	}



	public String getGen_path() {
		return gen_path;
	}



	public void setGen_path(String gen_path) {
		this.gen_path = gen_path;
	}



	/**
	 * Logs each read, and setFont_size logs each write after storing the value, so one set
	 * followed by one get writes two log lines.
	 */
	public int getFont_size() {
		Debug.Log("字体大小size:@@@@"+font_size);
		return font_size;
	}



	public void setFont_size(int font_size) {
		this.font_size = font_size;
		Debug.Log("字体大小size:!!!!!"+font_size);
	}



	public int getFont_space_width() {
		return font_space_width;
	}



	public void setFont_space_width(int font_space_width) {
		this.font_space_width = font_space_width;
	}



	public int getFont_space_height() {
		return font_space_height;
	}



	public void setFont_space_height(int font_space_height) {
		this.font_space_height = font_space_height;
	}



	public int getFont_cap() {
		return font_cap;
	}



	public void setFont_cap(int font_cap) {
		this.font_cap = font_cap;
	}



	public int getFont_join() {
		return font_join;
	}



	public void setFont_join(int font_join) {
		this.font_join = font_join;
	}



	public int getFont_shadow_arg0() {
		return font_shadow_arg0;
	}



	public void setFont_shadow_arg0(int font_shadow_arg0) {
		this.font_shadow_arg0 = font_shadow_arg0;
	}



	public double getFont_shadow_arg1() {
		return font_shadow_arg1;
	}



	public void setFont_shadow_arg1(double font_shadow_arg1) {
		this.font_shadow_arg1 = font_shadow_arg1;
	}



	public int getFont_shadow_arg2() {
		return font_shadow_arg2;
	}



	public void setFont_shadow_arg2(int font_shadow_arg2) {
		this.font_shadow_arg2 = font_shadow_arg2;
	}



	/**
	 * Same logging pattern as font_size: the getter and the setter for font_shadow_arg3 each write
	 * one Debug.Log line.
	 */
	public int getFont_shadow_arg3() {
		Debug.Log("shadowL" + font_shadow_arg3);
		return font_shadow_arg3;
	}



	public void setFont_shadow_arg3(int font_shadow_arg3) {
		this.font_shadow_arg3 = font_shadow_arg3;
		Debug.Log("shadowL11" + font_shadow_arg3);
	}



	public String getConfig_img() {
		return config_img;
	}



	public void setConfig_img(String config_img) {
		this.config_img = config_img;
	}



	public int getConfig_sort() {
		return config_sort;
	}



	public void setConfig_sort(int config_sort) {
		this.config_sort = config_sort;
	}



	public boolean isSelected() {
		return isSelected;
	}



	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}



	public int get_id() {
		return _id;
	}



	public void set_id(int _id) {
		this._id = _id;
	}



	public long getLocal_user_id() {
		return local_user_id;
	}



	public void setLocal_user_id(long local_user_id) {
		this.local_user_id = local_user_id;
	}



	public int getFontType() {
		return fontType;
	}



	public void setFontType(int fontType) {
		this.fontType = fontType;
	}

	/**
	 * Constants for fontType: 1 is a style, 2 is a typeface; the class is static, so
	 * RequestOnlineFont.FontType.STYLE needs no instance.
	 */
	public static class FontType {
		/**
		 * 样式
		 */
		public static final int STYLE = 1;
		/**
		 * 字体
		 */
		public static final int TYPEFACE = 2;

	}

	/**
	 * fontTransparent is stored and returned unchanged and, unlike the other fields, is left out
	 * of toString.
	 */
	public int getFontTransparent() {
		return fontTransparent;
	}



	public void setFontTransparent(int fontTransparent) {
		this.fontTransparent = fontTransparent;
	}



	/**
	 * Joins the fields directly rather than through the getters, so printing an instance triggers
	 * no Debug.Log calls.
	 */
	@Override
	public String toString() {
		return "RequestOnlineFont [_id=" + _id + ", local_user_id="
				+ local_user_id + ", id=" + id + ", font_weight=" + font_weight
				+ ", font_color=" + font_color + ", font_family=" + font_family
				+ ", font_stroke=" + font_stroke + ", font_stroke_color="
				+ font_stroke_color + ", font_shadow_color="
				+ font_shadow_color + ", font_text=" + font_text
				+ ", gen_path=" + gen_path + ", font_size=" + font_size
				+ ", font_space_width=" + font_space_width
				+ ", font_space_height=" + font_space_height + ", font_cap="
				+ font_cap + ", font_join=" + font_join
				+ ", font_shadow_arg0=" + font_shadow_arg0
				+ ", font_shadow_arg1=" + font_shadow_arg1
				+ ", font_shadow_arg2=" + font_shadow_arg2
				+ ", font_shadow_arg3=" + font_shadow_arg3 + ", config_img="
				+ config_img + ", config_sort=" + config_sort + ", isSelected="
				+ isSelected + ", fontType=" + fontType + "]";
	}
	
	
}
