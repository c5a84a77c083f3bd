package cn.ixtatia.hx.util.http.fromHx;

import cn.ixtatia.hx.bean.Zenmenia;

import com.google.gson.Gson;

/**
 * An element of a saved canvas layout: its position x, y and its stacking order z.
 * (The older editor's members around its Zenmenia element come with that part.)
 */
public class XmlView {
	private int x;
	private int y;
	private int z;
	/** The editor element this layout entry was taken from; null for plain backgrounds. */
	public Zenmenia zenmenia;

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

	public Zenmenia getZenmenia() {
		return zenmenia;
	}

	public void setZenmenia(Zenmenia zenmenia) {
		this.zenmenia = zenmenia;
	}

	/** The element as JSON for the draft, or "" when there is none (the reader takes "" as none). */
	public String getZenmeniaJsonStr() {
		return zenmenia == null ? "" : new Gson().toJson(zenmenia);
	}

	public String toClictString() {
		return toString();
	}

	@Override
	public String toString() {
		return "x=" + x + ",y=" + y + ",z=" + z;
	}
}
