/*
 * Holds an ad image string and two lists of package entries. Each entry is an inner toolPkgBean
 * built on the inner base class toolPkgInfoBean, which supplies the id, title and description.
 * Both inner classes are non-static, so every entry needs an enclosing ToolsPkgBean to be created.
 * Package identity comes from packageId through the entry's equals, so list operations such as
 * contains and remove match entries by id.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ToolsPkgBean extends BaseBean {


    /**
     * The outer ad image string. Each entry also has its own pkgAdImg field, and the two do not
     * affect each other.
     */
    public String pkgAdImg;
    /**
     * Both lists start as empty ArrayLists, so getList and getList2 return non-null lists unless a
     * caller passes null to a setter.
     */
    public List<toolPkgBean> list = new ArrayList<>();
    public List<toolPkgBean> list2 = new ArrayList<>();


    public String getPkgAdImg() {
        return pkgAdImg;
    }

    public void setPkgAdImg(String pkgAdImg) {
        this.pkgAdImg = pkgAdImg;
    }

    public List<toolPkgBean> getList2() {
        return list2;
    }

    public void setList2(List<toolPkgBean> list2) {
        this.list2 = list2;
    }

    public List<toolPkgBean> getList() {
        return list;
    }

    public void setList(List<toolPkgBean> list) {
        this.list = list;
    }

    /**
     * A non-static inner class: it can only be created from an existing ToolsPkgBean instance, for
     * example outer.new toolPkgBean(). Each instance keeps a reference to that enclosing object.
     */
    public class toolPkgBean extends toolPkgInfoBean implements Serializable {

        public String packageAuthor;
        public String packageAuthorId;
        /**
         * Counts such as the favourite, picture and use numbers are kept as Strings. Any
         * arithmetic on them needs parsing first, and a null or non-numeric value has to be
         * handled by the caller.
         */
        public String packageFavNum;
        public String packageImageUrl;
        public String packagePicNum;
        public String packageShow;
        public String packageSort;
        public String packageUseNum;
        public String packageVersion;

        /**
         * This field belongs to the entry and is separate from the outer ToolsPkgBean's field of
         * the same name.
         */
        public String pkgAdImg;
        public int pkgStatus;
        public String pkgauthoricon;
        public String pkgico;
        public String pkgid;
        /**
         * pkgisfav and pkgisselected are stored as ints, not booleans. Their getters return the
         * raw int.
         */
        public int pkgisfav;
        public int pkgisselected;
        public String pkgtitle;

        /**
         * Defaults are 0, 0 and "", so these three fields are set even when no value is ever
         * assigned.
         */
        public int isPackage = 0;
        public int isonline = 0;
        public String pkgpubtime = "";

        public int getIsPackage() {
            return isPackage;
        }

        public void setIsPackage(int isPackage) {
            this.isPackage = isPackage;
        }

        public int getIsonline() {
            return isonline;
        }

        public void setIsonline(int isonline) {
            this.isonline = isonline;
        }

        public String getPackageAuthor() {
            return packageAuthor;
        }

        public void setPackageAuthor(String packageAuthor) {
            this.packageAuthor = packageAuthor;
        }

        public String getPackageAuthorId() {
            return packageAuthorId;
        }

        public void setPackageAuthorId(String packageAuthorId) {
            this.packageAuthorId = packageAuthorId;
        }

        /**
         * These overrides, like the packageId pair below, read and write the inherited fields
         * directly and behave exactly like the base class methods.
         */
        @Override
        public String getPackageDesc() {
            return packageDesc;
        }

        @Override
        public void setPackageDesc(String packageDesc) {
            this.packageDesc = packageDesc;
        }

        public String getPackageFavNum() {
            return packageFavNum;
        }

        public void setPackageFavNum(String packageFavNum) {
            this.packageFavNum = packageFavNum;
        }

        @Override
        public String getPackageId() {
            return packageId;
        }

        @Override
        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public String getPackageImageUrl() {
            return packageImageUrl;
        }

        public void setPackageImageUrl(String packageImageUrl) {
            this.packageImageUrl = packageImageUrl;
        }

        public String getPackagePicNum() {
            return packagePicNum;
        }

        public void setPackagePicNum(String packagePicNum) {
            this.packagePicNum = packagePicNum;
        }

        public String getPackageShow() {
            return packageShow;
        }

        public void setPackageShow(String packageShow) {
            this.packageShow = packageShow;
        }

        public String getPackageSort() {
            return packageSort;
        }

        public void setPackageSort(String packageSort) {
            this.packageSort = packageSort;
        }

        public String getPackageUseNum() {
            return packageUseNum;
        }

        public void setPackageUseNum(String packageUseNum) {
            this.packageUseNum = packageUseNum;
        }

        public String getPackageVersion() {
            return packageVersion;
        }

        public void setPackageVersion(String packageVersion) {
            this.packageVersion = packageVersion;
        }

        public String getPkgAdImg() {
            return pkgAdImg;
        }

        public void setPkgAdImg(String pkgAdImg) {
            this.pkgAdImg = pkgAdImg;
        }

        public int getPkgStatus() {
            return pkgStatus;
        }

        public void setPkgStatus(int pkgStatus) {
            this.pkgStatus = pkgStatus;
        }

        public String getPkgauthoricon() {
            return pkgauthoricon;
        }

        public void setPkgauthoricon(String pkgauthoricon) {
            this.pkgauthoricon = pkgauthoricon;
        }

        /**
         * The accessor pair uses the name Pkgicon while the field is pkgico, so a search for
         * getPkgico will not find the getter.
         */
        public String getPkgicon() {
            return pkgico;
        }

        public void setPkgicon(String pkgico) {
            this.pkgico = pkgico;
        }

        public String getPkgid() {
            return pkgid;
        }

        public void setPkgid(String pkgid) {
            this.pkgid = pkgid;
        }

        public int getPkgisfav() {
            return pkgisfav;
        }

        public void setPkgisfav(int pkgisfav) {
            this.pkgisfav = pkgisfav;
        }

        public int getPkgisselected() {
            return pkgisselected;
        }

        public void setPkgisselected(int pkgisselected) {
            this.pkgisselected = pkgisselected;
        }

        /**
         * The only getter here that replaces null: it returns "" when pkgpubtime has been set to
         * null, so callers never get null from it.
         */
        public String getPkgpubtime() {
            return pkgpubtime == null ? "":pkgpubtime;
        }

        public void setPkgpubtime(String pkgpubtime) {
            this.pkgpubtime = pkgpubtime;
        }

        public String getPkgtitle() {
            return pkgtitle;
        }

        public void setPkgtitle(String pkgtitle) {
            this.pkgtitle = pkgtitle;
        }

        /**
         * Two entries match when this entry's packageId is non-null and equals the other's. For
         * example, two entries with packageId "a1" are equal even if their titles differ. In every
         * other case the call falls to super.equals. toolPkgInfoBean does not override equals, so
         * that fallback is identity: an entry with a null packageId matches only itself.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof toolPkgBean)
                if (getPackageId() != null && getPackageId().equals(((toolPkgBean) obj).getPackageId()))
                    return true;
            return super.equals(obj);
        }
    }


    /**
     * The base inner class with the shared id, title and description fields. It is also non-static
     * and so also needs an enclosing ToolsPkgBean.
     */
    public class toolPkgInfoBean implements Serializable {

        public String packageDesc;
        public String packageId;
        public String packageTitle;




        public String getPackageDesc() {
            return packageDesc;
        }

        public void setPackageDesc(String packageDesc) {
            this.packageDesc = packageDesc;
        }

        public String getPackageId() {
            return packageId;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public String getPackageTitle() {
            return packageTitle;
        }

        public void setPackageTitle(String packageTitle) {
            this.packageTitle = packageTitle;
        }
    }
}
