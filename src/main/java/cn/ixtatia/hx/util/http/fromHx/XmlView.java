package cn.ixtatia.hx.util.http.fromHx;

/**
 * An element of a saved canvas layout: its position x, y and its stacking order z.
 * (The older editor's members around its Zenmenia element come with that part.)
 */
public class XmlView {
	private int x;
	private int y;
	private int z;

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

	public String toClictString() {
		return toString();
	}

	@Override
	public String toString() {
		return "x=" + x + ",y=" + y + ",z=" + z;
	}
}
