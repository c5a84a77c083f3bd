package cn.ixtatia.hx.bean;

/**
 * A cartoon filter the user can pick (1, 2 or 3).
 */
public class Filter {

	private int id;

	public int getId() {
		return id;
	}
}
