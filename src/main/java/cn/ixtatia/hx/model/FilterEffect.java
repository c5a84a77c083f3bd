package cn.ixtatia.hx.model;

/** A picture filter offered in a list: 1 original, 2 cartoon, 3 grey. */
public class FilterEffect {
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
