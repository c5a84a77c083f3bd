package cn.ixtatia.hx.bean;

import java.util.ArrayList;

/**
 * The sticker package types shown as tabs: an id and the tab's name each.
 */
public class PkgTypeListBean {

	private ArrayList<Type> list = new ArrayList<Type>();

	public ArrayList<Type> getList() {
		return list;
	}

	public void setList(ArrayList<Type> list) {
		this.list = list;
	}

	public class Type {
		private int id;
		private String showname;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getShowname() {
			return showname;
		}

		public void setShowname(String showname) {
			this.showname = showname;
		}
	}
}
