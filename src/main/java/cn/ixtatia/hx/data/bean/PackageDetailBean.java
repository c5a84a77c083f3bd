/*
 * Carries a package's detail view: ids and counts as primitive longs, texts as Strings, nested
 * lists of material elements and tabs, and the uploading user. Every field is public and mirrored
 * by a plain getter and setter with no checks or conversions, so callers may use either form.
 * Unlike PackageInfoBean, the lists start out null rather than empty.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import java.util.List;

public class PackageDetailBean extends BaseBean {

    /**
     * Primitive long, so a missing id reads as 0 and cannot be told apart from an explicit 0.
     */
    public long pkgid;
    public String pkgdesc;
    public long pkgauthorid;
    public String pkgauthor;
    public String pkgico;
    public String pkgimg;
    public String pkgname;
    public String pkgtitle;
    public long pkgtabnum;
    public long pkgpicnum;
    /**
     * status and isonline are kept as Strings here, while PackageInfoBean stores isonline as an
     * int.
     */
    public String status;
    public long sort;
    public long pkgusenum;
    public String pkgauthoricon;
    public String isonline;
    /**
     * No initializer, so this and tablist stay null until set; callers must null-check them before
     * iterating.
     */
    public List<EleBean> elelist;// 素材列表
    public List<PackageTabBean> tablist;// 标签列表
    public BaseUserInfo user;  // 用户
    /**
     * Transient, so Java serialization skips it and a deserialized bean reads false here.
     */
    public transient boolean pkgIsfav; // 此文集是否收藏
    /**
     * A long, unrelated in code to the boolean pkgIsfav; neither setter touches the other.
     */
    public long pkgfavorite;
    public String pkgAdImg;
    public String keyword;
    public int mcorele;

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this bean.
     */
    public List<EleBean> getElelist() {
        return elelist;
    }

    public String getIsonline() {
        return isonline;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getMcorele() {
        return mcorele;
    }

    public String getPkgAdImg() {
        return pkgAdImg;
    }

    public String getPkgauthor() {
        return pkgauthor;
    }

    public String getPkgauthoricon() {
        return pkgauthoricon;
    }

    public long getPkgauthorid() {
        return pkgauthorid;
    }

    public String getPkgdesc() {
        return pkgdesc;
    }

    public long getPkgfavorite() {
        return pkgfavorite;
    }

    public String getPkgico() {
        return pkgico;
    }

    public long getPkgid() {
        return pkgid;
    }

    public String getPkgimg() {
        return pkgimg;
    }

    public String getPkgname() {
        return pkgname;
    }

    public long getPkgpicnum() {
        return pkgpicnum;
    }

    public long getPkgtabnum() {
        return pkgtabnum;
    }

    public String getPkgtitle() {
        return pkgtitle;
    }

    public long getPkgusenum() {
        return pkgusenum;
    }

    public long getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public List<PackageTabBean> getTablist() {
        return tablist;
    }

    /**
     * Returns the nested user object itself, which is null when the detail was built without one.
     */
    public BaseUserInfo getUser() {
        return user;
    }

    public boolean isPkgIsfav() {
        return pkgIsfav;
    }

    public void setElelist(List<EleBean> elelist) {
        this.elelist = elelist;
    }

    public void setIsonline(String isonline) {
        this.isonline = isonline;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMcorele(int mcorele) {
        this.mcorele = mcorele;
    }

    public void setPkgAdImg(String pkgAdImg) {
        this.pkgAdImg = pkgAdImg;
    }

    public void setPkgIsfav(boolean pkgIsfav) {
        this.pkgIsfav = pkgIsfav;
    }

    public void setPkgauthor(String pkgauthor) {
        this.pkgauthor = pkgauthor;
    }

    public void setPkgauthoricon(String pkgauthoricon) {
        this.pkgauthoricon = pkgauthoricon;
    }

    public void setPkgauthorid(long pkgauthorid) {
        this.pkgauthorid = pkgauthorid;
    }

    public void setPkgdesc(String pkgdesc) {
        this.pkgdesc = pkgdesc;
    }

    public void setPkgfavorite(long pkgfavorite) {
        this.pkgfavorite = pkgfavorite;
    }

    public void setPkgico(String pkgico) {
        this.pkgico = pkgico;
    }

    public void setPkgid(long pkgid) {
        this.pkgid = pkgid;
    }

    public void setPkgimg(String pkgimg) {
        this.pkgimg = pkgimg;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setPkgpicnum(long pkgpicnum) {
        this.pkgpicnum = pkgpicnum;
    }

    public void setPkgtabnum(long pkgtabnum) {
        this.pkgtabnum = pkgtabnum;
    }

    public void setPkgtitle(String pkgtitle) {
        this.pkgtitle = pkgtitle;
    }

    public void setPkgusenum(long pkgusenum) {
        this.pkgusenum = pkgusenum;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTablist(List<PackageTabBean> tablist) {
        this.tablist = tablist;
    }

    public void setUser(BaseUserInfo user) {
        this.user = user;
    }
}
