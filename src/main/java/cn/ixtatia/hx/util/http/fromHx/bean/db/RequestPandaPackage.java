/*
 * Describes one package record as a serializable bean extending RequestInfo. It holds ids, name,
 * title, version, download and preview URLs, pricing, four element counts, four element lists with
 * matching string forms, and local flags. Beyond getters and setters, two constructors preset
 * isDown to 1. equals(RequestPandaPackage) compares a chosen subset of fields to decide whether
 * two records match. toString prints a fixed subset of fields.
 */
package cn.ixtatia.hx.util.http.fromHx.bean.db;

import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

import java.io.Serializable;
import java.util.List;

public class RequestPandaPackage extends RequestInfo implements Serializable
 {
	/**
	 * Written by both setUpdatePackage and setIsUpdatePackage, which have the same effect;
	 * isUpdatePackage() reads it.
	 */
	private boolean isUpdatePackage = false;

	private int _id;// 自增主键
	/**
	 * Set explicitly to 0, the same as the int default. It does not appear in toString.
	 */
	private int isonline=0;
	
	
	public boolean isUpdatePackage() {
		return isUpdatePackage;
	}

	public void setUpdatePackage(boolean isUpdatePackage) {
		this.isUpdatePackage = isUpdatePackage;
	}

	public long getLocal_user_id() {
		return local_user_id;
	}

	public void setLocal_user_id(long local_user_id) {
		this.local_user_id = local_user_id;
	}

	/**
	 * Declared after its accessors, which makes no difference in Java; it defaults to 0 and is
	 * left out of toString.
	 */
	private long local_user_id;//用户标示

	
	
	public int getIsonline() {
		return isonline;
	}

	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}

	public void setIsUpdatePackage(boolean isUpdatePackage) {
		this.isUpdatePackage = isUpdatePackage;
	}

	private String pkgAdImg;// 推荐图

	public String getPkgAdImg() {
		return pkgAdImg;
	}

	public void setPkgAdImg(String pkgAdImg) {
		this.pkgAdImg = pkgAdImg;
	}

	private String packageAuthorId;// 作者id
	private int pkgisfav;// 是否收藏
	private int isDown;// 是否已下载
	private long packageId;
	private String packageName;// 包名
	private String packageTitle;// 包标题
	private String packageDesc;// 包描述
	private int packageVersion;// 版本号

	private String packageUrl1080; // 贴图包下载url
	private String packageUrl480;
	private String packageImageUrl;// 贴图包预览图片url
	private int packageFree;// 收费标示 1，收费，0:免费
	/**
	 * Stored as a whole int with no conversion in this class. For example, 1.50 is kept as 150,
	 * and 150 / 100 in int arithmetic would drop the fraction.
	 */
	private int packagePrice;// 价钱(分为单位，1元=100分)
	private int element_cj_num;// 元素个数
	private int element_dj_num;// 道具个数
	private int element_js_num;// 角色个数
	private int element_db_num;// 背影个数
	/**
	 * Plain long that defaults to 0; no clock is read here, so it holds only what setDowntime
	 * stored.
	 */
	private long downtime;

	public String getPackageAuthorId() {
		return packageAuthorId;
	}

	public void setPackageAuthorId(String packageAuthorId) {
		this.packageAuthorId = packageAuthorId;
	}

	public int getPkgisfav() {
		return pkgisfav;
	}

	public void setPkgisfav(int pkgisfav) {
		this.pkgisfav = pkgisfav;
	}

	public int getIsDown() {
		return isDown;
	}

	public void setIsDown(int isDown) {
		this.isDown = isDown;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		_id = id;
	}

	public long getPackageId() {
		return packageId;
	}

	public void setPackageId(long packageId) {
		this.packageId = packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageTitle() {
		return packageTitle;
	}

	public void setPackageTitle(String packageTitle) {
		this.packageTitle = packageTitle;
	}

	public String getPackageDesc() {
		return packageDesc;
	}

	public void setPackageDesc(String packageDesc) {
		this.packageDesc = packageDesc;
	}

	public int getPackageVersion() {
		return packageVersion;
	}

	public void setPackageVersion(int packageVersion) {
		this.packageVersion = packageVersion;
	}

	public String getPackageUrl1080() {
		return packageUrl1080;
	}

	public void setPackageUrl1080(String packageUrl1080) {
		this.packageUrl1080 = packageUrl1080;
	}

	public String getPackageUrl480() {
		return packageUrl480;
	}

	public void setPackageUrl480(String packageUrl480) {
		this.packageUrl480 = packageUrl480;
	}

	public String getPackageImageUrl() {
		return packageImageUrl;
	}

	public void setPackageImageUrl(String packageImageUrl) {
		this.packageImageUrl = packageImageUrl;
	}

	public int getPackageFree() {
		return packageFree;
	}

	public void setPackageFree(int packageFree) {
		this.packageFree = packageFree;
	}

	public int getPackagePrice() {
		return packagePrice;
	}

	public void setPackagePrice(int packagePrice) {
		this.packagePrice = packagePrice;
	}

	public int getElement_cj_num() {
		return element_cj_num;
	}

	public void setElement_cj_num(int element_cj_num) {
		this.element_cj_num = element_cj_num;
	}

	public int getElement_dj_num() {
		return element_dj_num;
	}

	public void setElement_dj_num(int element_dj_num) {
		this.element_dj_num = element_dj_num;
	}

	public int getElement_js_num() {
		return element_js_num;
	}

	public void setElement_js_num(int element_js_num) {
		this.element_js_num = element_js_num;
	}

	public int getElement_db_num() {
		return element_db_num;
	}

	public void setElement_db_num(int element_db_num) {
		this.element_db_num = element_db_num;
	}

	/**
	 * Leaves every field at its default, so isDown stays 0 here while the other two constructors
	 * set it to 1.
	 */
	public RequestPandaPackage() {
	}

	/**
	 * Sets isDown to 1 but leaves packageId at 0; the three-argument form also sets the id.
	 */
	public RequestPandaPackage(String packageName, String packageTitle) {
		this.packageName = packageName;
		this.packageTitle = packageTitle;
		isDown = 1;
	}

	public RequestPandaPackage(long packageId, String packageName,
			String packageTitle) {
		this.packageId = packageId;
		this.packageName = packageName;
		this.packageTitle = packageTitle;
		isDown = 1;
	}

	/**
	 * Non-static inner class holding only the int constants 1, 2 and 3. The constants are read
	 * statically, for example RequestPandaPackage.Type.IMAGE_TYPE_480 is 2, with no instance
	 * needed.
	 */
	public class Type {
		public static final int IMAGE_TYPE_150 = 1;
		public static final int IMAGE_TYPE_480 = 2;
		public static final int IMAGE_TYPE_1080 = 3;
	}

	/**
	 * Overloads rather than overrides Object.equals, so it runs only when the argument's static
	 * type is RequestPandaPackage; hashCode and collections use Object's version. A null URL on
	 * this side matches any value on the other side. So if a has a null packageUrl480 and b has
	 * "x", a.equals(b) is true while b.equals(a) is false. A null argument or a null packageTitle
	 * on this object throws NullPointerException.
	 */
	public boolean equals(RequestPandaPackage _package) {

		// True only when id, title, version and all four element counts are equal and each URL
		// passes its null-or-equal test. Name, description, price, free flag, size, author and the
		// lists take no part, so records differing only in those count as equal.
		if (this.packageId == _package.getPackageId()
				&& this.packageTitle.equals(_package.getPackageTitle())
				&& this.packageVersion == _package.getPackageVersion()
				&& (this.packageUrl1080 == null || this.packageUrl1080
						.equals(_package.getPackageUrl1080()))
				&& (this.packageUrl480 == null || this.packageUrl480
						.equals(_package.getPackageUrl480()))
				&& (this.packageImageUrl == null || this.packageImageUrl
						.equals(_package.getPackageImageUrl()))
				&& this.element_cj_num == _package.getElement_cj_num()
				&& this.element_db_num == _package.getElement_db_num()
				&& this.element_dj_num == _package.getElement_dj_num()
				&& this.element_js_num == _package.getElement_js_num()) {
			return true;
		}

		return false;
	}

	@Override
	public String toString() {
		// Prints _id, isUpdatePackage, id, name, title, description, version, the three URLs, free
		// flag, price and the four counts. It leaves out fields such as isonline, local_user_id,
		// isDown, author, size, sort, downtime, the lists and their string forms.
		return "RequestPandaPackage [_id=" + _id + ", isUpdatePackage="
				+ isUpdatePackage + ", packageId=" + packageId
				+ ", packageName=" + packageName + ", packageTitle="
				+ packageTitle + ", packageDesc=" + packageDesc
				+ ", packageVersion=" + packageVersion + ", packageUrl1080="
				+ packageUrl1080 + ", packageUrl480=" + packageUrl480
				+ ", packageImageUrl=" + packageImageUrl + ", packageFree="
				+ packageFree + ", packagePrice=" + packagePrice
				+ ", element_cj_num=" + element_cj_num + ", element_dj_num="
				+ element_dj_num + ", element_js_num=" + element_js_num
				+ ", element_db_num=" + element_db_num + "]";
	}

	private String packageSize;// 大小
	private String packageAuthor;// 作者

	private int packageSort;// 排序

	public String getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(String packageSize) {
		this.packageSize = packageSize;
	}

	public String getPackageAuthor() {
		return packageAuthor;
	}

	public void setPackageAuthor(String packageAuthor) {
		this.packageAuthor = packageAuthor;
	}

	public int getPackageSort() {
		return packageSort;
	}

	public void setPackageSort(int packageSort) {
		this.packageSort = packageSort;
	}

	public long getDowntime() {
		return downtime;
	}

	public void setDowntime(long downtime) {
		this.downtime = downtime;
	}

	public String getPackageLargeimgUrl() {
		return packageLargeimgUrl;
	}

	public void setPackageLargeimgUrl(String packageLargeimgUrl) {
		this.packageLargeimgUrl = packageLargeimgUrl;
	}

	private String packageLargeimgUrl;

	/**
	 * Each list has a String counterpart below (cjlist with cjStrs, and so on). Setting one does
	 * not update the other, because this class never converts between them.
	 */
	private List<String> cjlist;
	private List<String> jslist;
	private List<String> djlist;
	private List<String> dblist;

	private String cjStrs;
	private String jsStrs;
	private String djStrs;
	private String dbStrs;

	public List<String> getCjlist() {
		return cjlist;
	}

	public void setCjlist(List<String> cjlist) {
		this.cjlist = cjlist;
	}

	public List<String> getJslist() {
		return jslist;
	}

	public void setJslist(List<String> jslist) {
		this.jslist = jslist;
	}

	public List<String> getDjlist() {
		return djlist;
	}

	public void setDjlist(List<String> djlist) {
		this.djlist = djlist;
	}

	public List<String> getDblist() {
		return dblist;
	}

	public void setDblist(List<String> dblist) {
		this.dblist = dblist;
	}

	public String getCjStrs() {
		return cjStrs;
	}

	public void setCjStrs(String cjStrs) {
		this.cjStrs = cjStrs;
	}

	public String getJsStrs() {
		return jsStrs;
	}

	public void setJsStrs(String jsStrs) {
		this.jsStrs = jsStrs;
	}

	public String getDjStrs() {
		return djStrs;
	}

	public void setDjStrs(String djStrs) {
		this.djStrs = djStrs;
	}

	public String getDbStrs() {
		return dbStrs;
	}

	public void setDbStrs(String dbStrs) {
		this.dbStrs = dbStrs;
	}

	
	/**
	 * Plain int that defaults to 0 and is not used by equals or toString.
	 */
	private int singler;
	public int getSingler() {
		return singler;
	}

	public void setSingler(int singler) {
		this.singler = singler;
	}

}
