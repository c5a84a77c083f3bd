package cn.ixtatia.hx.util.http.fromHx.bean;

/**
 * A text picture the server rendered for an online font: id is the picture's address, the other
 * fields echo the style it was rendered with.
 */
public class RequestOnlineFontPicBean extends RequestInfo {
	private String id;
	private String font_color;
	private String font_family;
	private int font_size;
	private String font_text_base64;

	public String getId() {
		return id;
	}

	public String getFont_color() {
		return font_color;
	}

	public String getFont_family() {
		return font_family;
	}

	public int getFont_size() {
		return font_size;
	}

	public String getFont_text_base64() {
		return font_text_base64;
	}
}
