/*
 * Holds a response that carries a list of UseredPkg entries. Each entry has an image id, a numeric
 * id, image and fallback URLs, element sort and type, a package id and a tab id.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

import java.util.List;

public class UseredPkgBean extends HttpResultVO {

	public List<UseredPkg> list;

	public List<UseredPkg> getList() {
		return list;
	}

	public void setList(List<UseredPkg> list) {
		this.list = list;
	}


	/**
	 * A non-static inner class, so each instance is tied to an enclosing UseredPkgBean.
	 */
	public class UseredPkg {
		public String getImgid() {
			return imgid;
		}

		public void setImgid(String imgid) {
			this.imgid = imgid;
		}

		String imgid;
		long id;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		String imgurl;
		String elesort;
		int eletype;
		String pkgid;
		int tabid;
		String url;

		/**
		 * Falls back to url when imgurl is null or empty. Nothing in this class sets or reads url
		 * otherwise.
		 */
		public String getImgurl() {
			if(imgurl==null||"".equals(imgurl))
				return url;
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public String getElesort() {
			return elesort;
		}

		public void setElesort(String elesort) {
			this.elesort = elesort;
		}

		public int getEletype() {
			return eletype;
		}

		public void setEletype(int eletype) {
			this.eletype = eletype;
		}

		public String getPkgid() {
			return pkgid;
		}

		public void setPkgid(String pkgid) {
			this.pkgid = pkgid;
		}

		public int getTabid() {
			return tabid;
		}

		public void setTabid(int tabid) {
			this.tabid = tabid;
		}
	}
}
