package cn.ixtatia.hx.bean;

/**
 * 表情: drawable id, the text it stands for (e.g. "[微笑]") and its file name.
 */
public class Emoji {
	private int id;
	private String character;
	private String faceName;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCharacter() {
		return character;
	}
	public void setCharacter(String character) {
		this.character = character;
	}
	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
}
