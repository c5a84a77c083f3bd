/*
 * Holds the Essence type, one call for pictures: its id, title, description, cover image, material
 * package, counts, the user who started it and a list of its works. The outer class has no fields
 * of its own and only groups Essence, which RequestEssenceDetailBean reuses as its actinfo.
 */
package cn.ixtatia.hx.bean;

import java.io.Serializable;
import java.util.List;

public class RequestEssenceBean {

	/**
	 * 好图召集令 (one call for pictures). Passed between screens as the "essence" extra.
	 */
	public static class Essence implements Serializable {
		private String actid;
		private String acttitle;
		private String actdesc;
		private String imgurl;
		private String pkgid;
		private int isonline;// 2 在线素材包
		private int isjoin;// 0 没参与
		private int looknum;
		private int num;// 图片数
		private String userid;
		private String username;
		private String userimg;
		/**
		 * The call's works. It is null when nothing was filled in, since no default list is made.
		 */
		private List<TopicBean> list;

		public String getActid() {
			return actid;
		}
		public String getActtitle() {
			return acttitle;
		}
		public String getActdesc() {
			return actdesc;
		}
		public String getImgurl() {
			return imgurl;
		}
		public String getPkgid() {
			return pkgid;
		}
		public int getIsonline() {
			return isonline;
		}
		public int getIsjoin() {
			return isjoin;
		}
		public int getLooknum() {
			return looknum;
		}
		public int getNum() {
			return num;
		}
		public String getUserid() {
			return userid;
		}
		public String getUsername() {
			return username;
		}
		public String getUserimg() {
			return userimg;
		}
		public List<TopicBean> getList() {
			return list;
		}
	}
}
