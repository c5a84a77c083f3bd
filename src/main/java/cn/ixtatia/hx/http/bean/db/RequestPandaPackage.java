/*
 * Describes a downloadable package for the panda_package table, mapped by the afinal @Table
 * annotation. It extends RequestInfo and is also Serializable. It holds the package's id, name,
 * title, version, price, and image and download URLs. It also holds four element groups, and each
 * group is kept three ways: a count, a String and a List<String>. The two- and three-argument
 * constructors set isDown to 1, while the no-argument one leaves it at 0.
 * equals(RequestPandaPackage) compares identity, version, URLs and the four counts, and toString
 * prints part of the fields.
 */
package cn.ixtatia.hx.http.bean.db;

import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "panda_package")
public class RequestPandaPackage extends RequestInfo implements Serializable {

    private int _id;

    /**
     * This is a plain boolean that only setUpdatePackage changes. Apart from isUpdatePackage() and
     * toString, no member here reads it.
     */
    private boolean isUpdatePackage = false; // 默认不更新  0  1更新
    private long packageId;
    private String packageName;
    private String packageTitle;
    private int singler;           // 0 单机 1 联机
    private String packageDesc;
    private int packageVersion;
    private int packageFree;       // 0 免费 1 收费
    /**
     * This is only a stored int, and nothing in the class ties it to packageFree.
     */
    private int packagePrice;       // 当packageFree = 1 时 代表收费
    private String packageImageUrl;
    private String packageUrl1080;
    private String packageUrl480;
    private String packageLargeimgUrl;
    private String packageSize;
    private int packageSort;            // 0 系统 1其他
    private String packageAuthor;
    /**
     * equals compares these four counts. The matching Strs strings and lists are ignored by
     * equals.
     */
    private int element_cj_num;

    private int element_dj_num;

    private int element_js_num;

    private int element_db_num;

    /**
     * Each Strs string and its list are set independently. No method here splits a string into its
     * list or joins a list back into a string.
     */
    private String cjStrs;

    private String djStrs;

    private String jsStrs;

    private String dbStrs;

    private int isDown;       // 0未下载  1已下载
    private long downtime;

    /**
     * The lists are kept by reference, so a caller's later changes to a list it passed in or got
     * back show through this object. Because the class is Serializable, writing it out also writes
     * these lists, so each must be a serializable List implementation.
     */
    private List<String> cjlist;  // 场景数据
    private List<String> djlist;  // 道具数据
    private List<String> jslist;  // 角色数据
    private List<String> dblist;  // 动作数据

    private long local_user_id;

    /**
     * Leaves every field at its Java default, so isDown is 0 and all strings and lists are null.
     */
    public RequestPandaPackage() {
    }

    /**
     * Sets the id, name and title, and sets isDown to 1. Version, URLs and counts stay 0 or null.
     */
    public RequestPandaPackage(long packageId, String packageName, String packageTitle) {
        this.packageId = packageId;
        this.packageName = packageName;
        this.packageTitle = packageTitle;

        this.isDown = 1;

    }

    /**
     * Works like the three-argument constructor but leaves packageId at 0.
     */
    public RequestPandaPackage(String packageName, String packageTitle) {
        this.packageName = packageName;
        this.packageTitle = packageTitle;
        this.isDown = 1;

    }

    /**
     * This overloads equals(Object) rather than overriding it, so only calls whose argument is
     * statically a RequestPandaPackage reach it. Collections and hash-based lookups use the
     * inherited equals instead. Fields not named in the expression never affect the result; these
     * include packageName, price, isDown and the element lists.
     */
    public boolean equals(RequestPandaPackage rpp) {
        // The && chain stops at the first false clause. A null rpp throws NullPointerException at
        // the id check, and a null packageTitle here throws only once the ids match. Each URL
        // clause passes when this side is null, whatever rpp holds. For example, with
        // this.packageUrl480 null and rpp's set to any string, the clause passes. With the sides
        // swapped it fails, so the result can depend on which object is the receiver.
        return packageId == rpp.getPackageId() && packageTitle.equals(rpp.getPackageTitle())
                && packageVersion == rpp.getPackageVersion()
                && (packageUrl1080 == null || packageUrl1080.equals(rpp.getPackageUrl1080()))
                && (packageUrl480 == null || packageUrl480.equals(rpp.getPackageUrl480()))
                && (packageImageUrl == null || packageImageUrl.equals(rpp.getPackageImageUrl()))

                && element_cj_num == rpp.getElement_cj_num()
                && element_db_num == rpp.getElement_db_num()
                && element_dj_num == rpp.getElement_dj_num()
                && element_js_num == rpp.getElement_js_num();
    }

    public String getCjStrs() {
        return cjStrs;
    }

    public List<String> getCjlist() {
        return cjlist;
    }

    public String getDbStrs() {
        return dbStrs;
    }

    public List<String> getDblist() {
        return dblist;
    }

    public String getDjStrs() {
        return djStrs;
    }

    public List<String> getDjlist() {
        return djlist;
    }

    public long getDowntime() {
        return downtime;
    }

    public int getElement_cj_num() {
        return element_cj_num;
    }

    public int getElement_db_num() {
        return element_db_num;
    }

    public int getElement_dj_num() {
        return element_dj_num;
    }

    public int getElement_js_num() {
        return element_js_num;
    }

    public int getIsDown() {
        return isDown;
    }

    public String getJsStrs() {
        return jsStrs;
    }

    public List<String> getJslist() {
        return jslist;
    }

    public long getLocal_user_id() {
        return local_user_id;
    }

    public String getPackageAuthor() {
        return packageAuthor;
    }

    public String getPackageDesc() {
        return packageDesc;
    }

    public int getPackageFree() {
        return packageFree;
    }

    public long getPackageId() {
        return packageId;
    }

    public String getPackageImageUrl() {
        return packageImageUrl;
    }

    public String getPackageLargeimgUrl() {
        return packageLargeimgUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPackagePrice() {
        return packagePrice;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public int getPackageSort() {
        return packageSort;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public String getPackageUrl1080() {
        return packageUrl1080;
    }

    public String getPackageUrl480() {
        return packageUrl480;
    }

    public int getPackageVersion() {
        return packageVersion;
    }

    public int getSingler() {
        return singler;
    }

    public int get_id() {
        return _id;
    }

    public boolean isUpdatePackage() {
        return isUpdatePackage;
    }

    public void setCjStrs(String cjStrs) {
        this.cjStrs = cjStrs;
    }

    public void setCjlist(List<String> cjlist) {
        this.cjlist = cjlist;
    }

    public void setDbStrs(String dbStrs) {
        this.dbStrs = dbStrs;
    }

    public void setDblist(List<String> dblist) {
        this.dblist = dblist;
    }

    public void setDjStrs(String djStrs) {
        this.djStrs = djStrs;
    }

    public void setDjlist(List<String> djlist) {
        this.djlist = djlist;
    }

    public void setDowntime(long downtime) {
        this.downtime = downtime;
    }

    public void setElement_cj_num(int element_cj_num) {
        this.element_cj_num = element_cj_num;
    }

    public void setElement_db_num(int element_db_num) {
        this.element_db_num = element_db_num;
    }

    public void setElement_dj_num(int element_dj_num) {
        this.element_dj_num = element_dj_num;
    }

    public void setElement_js_num(int element_js_num) {
        this.element_js_num = element_js_num;
    }

    public void setIsDown(int isDown) {
        this.isDown = isDown;
    }

    public void setJsStrs(String jsStrs) {
        this.jsStrs = jsStrs;
    }

    public void setJslist(List<String> jslist) {
        this.jslist = jslist;
    }

    public void setLocal_user_id(long local_user_id) {
        this.local_user_id = local_user_id;
    }

    public void setPackageAuthor(String packageAuthor) {
        this.packageAuthor = packageAuthor;
    }

    public void setPackageDesc(String packageDesc) {
        this.packageDesc = packageDesc;
    }

    public void setPackageFree(int packageFree) {
        this.packageFree = packageFree;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public void setPackageImageUrl(String packageImageUrl) {
        this.packageImageUrl = packageImageUrl;
    }

    public void setPackageLargeimgUrl(String packageLargeimgUrl) {
        this.packageLargeimgUrl = packageLargeimgUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackagePrice(int packagePrice) {
        this.packagePrice = packagePrice;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public void setPackageSort(int packageSort) {
        this.packageSort = packageSort;
    }

    public void setPackageTitle(String packageTitle) {
        this.packageTitle = packageTitle;
    }

    public void setPackageUrl1080(String packageUrl1080) {
        this.packageUrl1080 = packageUrl1080;
    }

    public void setPackageUrl480(String packageUrl480) {
        this.packageUrl480 = packageUrl480;
    }

    public void setPackageVersion(int packageVersion) {
        this.packageVersion = packageVersion;
    }

    public void setSingler(int singler) {
        this.singler = singler;
    }

    public void setUpdatePackage(boolean isUpdatePackage) {
        this.isUpdatePackage = isUpdatePackage;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Prints the id, the update flag, identity, description, version, the three URLs, packageFree,
     * packagePrice and the four element counts. It leaves out the Strs strings, the lists, isDown,
     * downtime, singler, the size, sort, author and large image URL, and local_user_id. Null
     * Strings print as "null".
     */
    @Override
    public String toString() {
        return "RequestPandaPackage [_id=" + _id +
                ", isUpdatePackage=" + isUpdatePackage +
                ", packageId=" + packageId +
                ", packageName=" + packageName +
                ", packageTitle=" + packageTitle +
                ", packageDesc=" + packageDesc +
                ", packageVersion=" + packageVersion +
                ", packageUrl1080=" + packageUrl1080 +
                ", packageUrl480=" + packageUrl480 +
                ", packageImageUrl=" + packageImageUrl +
                ", packageFree=" + packageFree +
                ", packagePrice=" + packagePrice +

                ", element_cj_num=" + element_cj_num +
                ", element_dj_num=" + element_dj_num +
                ", element_js_num=" + element_js_num +
                ", element_db_num=" + element_db_num +
                "]";

    }

}
