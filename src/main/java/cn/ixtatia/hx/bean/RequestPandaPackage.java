/*
 * Carries one downloadable package as an HttpResultVO result that is also Serializable. It holds
 * the package's id, title, version, URLs, price and four element counts, plus per-element strings
 * and lists, download state and a local user id. Both named constructors set isDown to
 * Type.IMAGE_TYPE_150; the no-argument one leaves every field at its Java default. The custom
 * equals compares the package description and skips local fields such as _id, isDown, downtime and
 * local_user_id.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

import java.io.Serializable;
import java.util.List;

public class RequestPandaPackage extends HttpResultVO implements Serializable {

	/**
	 * _id is kept apart from packageId, and equals ignores it, so two copies with different _id
	 * values can still match.
	 */
	private int _id;
	/**
	 * Starts false and changes only through setUpdatePackage; toString reports it, but equals does
	 * not.
	 */
	private boolean isUpdatePackage = false;
	private long packageId;
	private String packageName;
	private String packageTitle;
	private String packageDesc;
	private int packageVersion;
	private String packageUrl1080;
	private String packageUrl480;
	private String packageImageUrl;
	private int packageFree;
	private int packagePrice;
	/**
	 * The four element_*_num counts are stored separately from the cj/dj/js/db strings and lists,
	 * and nothing here keeps them in step. They are the last four terms that equals compares.
	 */
	private int element_cj_num;
	private int element_dj_num;
	private int element_js_num;
	private int element_db_num;
	private String packageSize;
	private String packageAuthor;
	private int packageSort;
	private long downtime;
	private String packageLargeimgUrl;
	private int singler;
	/**
	 * An int rather than a boolean; the two named constructors set it to Type.IMAGE_TYPE_150,
	 * which is 1.
	 */
	private int isDown;
	private long local_user_id;
	/**
	 * cjStrs, djStrs, dbStrs and jsStrs (declared lower down) sit beside the cjlist family of
	 * lists; no method here turns one form into the other.
	 */
	private String cjStrs;
	private String djStrs;
	private String dbStrs;

	public int getSingler() {
		return singler;
	}

	public void setSingler(int singler) {
		this.singler = singler;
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

	private String jsStrs;

	/**
	 * Each list is null until its setter runs. Setters store the caller's list reference and
	 * getters return it, so changing a returned list changes this object's list.
	 */
	private List<String> cjlist;
	private List<String> jslist;
	private List<String> djlist;
	private List<String> dblist;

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

	public long getDowntime() {
		return downtime;
	}

	public void setDowntime(long downtime) {
		this.downtime = downtime;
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

	public void set_id(int _id) {
		this._id = _id;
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
	 * Overloads rather than overrides equals(Object), so it runs only where the argument's static
	 * type is RequestPandaPackage; Object-typed callers such as collections do not reach it.
	 */
	public boolean equals(RequestPandaPackage rpp) {
		// rpp and this object's packageTitle must be non-null, since both are dereferenced
		// directly. For each URL, a null on this side counts as a match whatever rpp holds, while
		// a non-null URL must equal rpp's value. For example, a null packageUrl480 here and "x" in
		// rpp still passes that term.
		boolean b = packageId == rpp.getPackageId()
				&& packageTitle.equals(rpp.getPackageTitle())
				&& packageVersion == rpp.getPackageVersion()
				&& (packageUrl1080 == null || packageUrl1080.equals(rpp
						.getPackageUrl1080()))
				&& (packageUrl480 == null || packageUrl480.equals(rpp
						.getPackageUrl480()))
				&& (packageImageUrl == null || packageImageUrl.equals(rpp
						.getPackageImageUrl()))
				&& element_cj_num == rpp.getElement_cj_num()
				&& element_db_num == rpp.getElement_db_num()
				&& element_dj_num == rpp.getElement_dj_num()
				&& element_js_num == rpp.getElement_js_num();

		return b;
	}

	@Override
	public String toString() {
		// Reports fields from _id through element_db_num only. packageSize, packageAuthor,
		// packageSort, downtime, packageLargeimgUrl, singler, isDown, local_user_id and the string
		// and list fields are left out.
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

	/**
	 * Leaves packageId and isDown at 0 and every reference field null, unlike the two constructors
	 * below.
	 */
	public RequestPandaPackage() {

	}

	/**
	 * packageId stays 0 here; only the three-argument form sets it.
	 */
	public RequestPandaPackage(String packageName, String packageTitle) {
		this.packageName = packageName;
		this.packageTitle = packageTitle;
		this.isDown = Type.IMAGE_TYPE_150;
	}

	public RequestPandaPackage(long packageId, String packageName,
			String packageTitle) {
		this.packageId = packageId;
		this.packageName = packageName;
		this.packageTitle = packageTitle;
		this.isDown = Type.IMAGE_TYPE_150;
	}

	public String getPackageLargeimgUrl() {
		return packageLargeimgUrl;
	}

	public void setPackageLargeimgUrl(String packageLargeimgUrl) {
		this.packageLargeimgUrl = packageLargeimgUrl;
	}

	public boolean isUpdatePackage() {
		return isUpdatePackage;
	}

	/**
	 * Named without the "is" prefix so that it pairs with the boolean getter isUpdatePackage under
	 * the JavaBean pattern.
	 */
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
	 * An inner class holding only int constants 1, 2 and 3. They are compile-time constants, so
	 * Type.IMAGE_TYPE_150 is read without any instance, as the constructors do.
	 */
	public class Type {
		public static final int IMAGE_TYPE_150 = 1;
		public static final int IMAGE_TYPE_480 = 2;
		public static final int IMAGE_TYPE_1080 = 3;

	}
}
