/*
 * Models a package with its material elements, tabs, topics and joined tool packages, where ids
 * and counts arrive as Strings. The nested elelist type does the real work. Its getImgurl picks an
 * online or a local image address by isonline, and comma-separated frame times and PNG file names
 * are split on request, with the PNG names cached in pngNames until setPngfilenames clears them.
 * Elements compare equal by mcid or by imgurl, which is why their hashCode is a constant. The
 * outer lists start empty, so a new bean can be iterated without null checks.
 */
package cn.ixtatia.hx.data.bean;

import android.text.TextUtils;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackageInfoBean extends BaseBean {
    public List<elelist> getElelist() {
        return elelist;
    }

    public int getIsonline() {
        return isonline;
    }

    /**
     * joinlist has no initializer, unlike elelist, tablist and topiclist, so this returns null
     * until it is set.
     */
    public List<ToolsPkgBean.toolPkgBean> getJoinlist() {
        return joinlist;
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

    public String getPkgauthorid() {
        return pkgauthorid;
    }

    public String getPkgdesc() {
        return pkgdesc;
    }

    public String getPkgfavorite() {
        return pkgfavorite;
    }

    public String getPkgico() {
        return pkgico;
    }

    public String getPkgid() {
        return pkgid;
    }

    public String getPkgimg() {
        return pkgimg;
    }

    public int getPkgisfav() {
        return pkgisfav;
    }

    public String getPkgname() {
        return pkgname;
    }

    public String getPkgpicnum() {
        return pkgpicnum;
    }

    public String getPkgtabnum() {
        return pkgtabnum;
    }

    public String getPkgtitle() {
        return pkgtitle;
    }

    public String getPkgusenum() {
        return pkgusenum;
    }

    public List<tablist> getTablist() {
        return tablist;
    }

    public List<topiclist> getTopiclist() {
        return topiclist;
    }

    public void setElelist(List<elelist> elelist) {
        this.elelist = elelist;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public void setJoinlist(List<ToolsPkgBean.toolPkgBean> joinlist) {
        this.joinlist = joinlist;
    }

    public void setPkgAdImg(String pkgAdImg) {
        this.pkgAdImg = pkgAdImg;
    }

    public void setPkgauthor(String pkgauthor) {
        this.pkgauthor = pkgauthor;
    }

    public void setPkgauthoricon(String pkgauthoricon) {
        this.pkgauthoricon = pkgauthoricon;
    }

    public void setPkgauthorid(String pkgauthorid) {
        this.pkgauthorid = pkgauthorid;
    }

    public void setPkgdesc(String pkgdesc) {
        this.pkgdesc = pkgdesc;
    }

    public void setPkgfavorite(String pkgfavorite) {
        this.pkgfavorite = pkgfavorite;
    }

    public void setPkgico(String pkgico) {
        this.pkgico = pkgico;
    }

    public void setPkgid(String pkgid) {
        this.pkgid = pkgid;
    }

    public void setPkgimg(String pkgimg) {
        this.pkgimg = pkgimg;
    }

    public void setPkgisfav(int pkgisfav) {
        this.pkgisfav = pkgisfav;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setPkgpicnum(String pkgpicnum) {
        this.pkgpicnum = pkgpicnum;
    }

    public void setPkgtabnum(String pkgtabnum) {
        this.pkgtabnum = pkgtabnum;
    }

    public void setPkgtitle(String pkgtitle) {
        this.pkgtitle = pkgtitle;
    }

    public void setPkgusenum(String pkgusenum) {
        this.pkgusenum = pkgusenum;
    }

    public void setTablist(List<tablist> tablist) {
        this.tablist = tablist;
    }

    public void setTopiclist(List<topiclist> topiclist) {
        this.topiclist = topiclist;
    }

    public int pkgisfav;
    public int isonline = 0;
    public String pkgico;
    /**
     * Starts as an empty ArrayList; a setter or deserializer that writes null replaces it, after
     * which the getter returns null.
     */
    public List<elelist> elelist = new ArrayList<>();
    public String pkgauthor;
    public String pkgimg;
    public String pkgdesc;
    public List<ToolsPkgBean.toolPkgBean> joinlist;
    public String pkgname;
    public String pkgfavorite;
    public String pkgtitle;
    public String pkgauthorid;
    public String pkgtabnum;
    /**
     * pkgid is a String here but an int in elelist and a long in PackageDetailBean, so comparing
     * them needs a conversion.
     */
    public String pkgid;
    public String pkgpicnum;
    public String pkgauthoricon;
    public String pkgusenum;
    public List<tablist> tablist = new ArrayList<>();
    public List<topiclist> topiclist = new ArrayList<>();
    public String pkgAdImg;

    /**
     * Static nested type, so instances exist without an outer PackageInfoBean; it shares its
     * lower-case name with the outer field that holds a list of it.
     */
    public static class elelist extends BaseBean {
        public int getPkgid() {
            return pkgid;
        }

        public void setPkgid(int pkgid) {
            this.pkgid = pkgid;
        }

        public long tabid = 0;
        public int isonline = 0;
        public String size;
        public String gifname;
        public String frametimes;
        public String mcid;
        public int eletype;
        public int elesort;
        public long eleid;
        /**
         * netname and xmlId both default to "" instead of null, so their getters return a non-null
         * value on a fresh element.
         */
        public String netname = "";
        public String zipname;
        public String dbmcid;
        public int pkgid;

        public int w;
        public int h;

        public void setH(int h) {
            this.h = h;
        }

        public String getOnlineimgurl() {
            return onlineimgurl;
        }

        public void setOnlineimgurl(String onlineimgurl) {
            this.onlineimgurl = onlineimgurl;
        }

        /**
         * Chooses by isonline. With isonline 1, onlineimgurl "o.png" and imgurl "l.png" it returns
         * "o.png"; with any other value, 0 or 2 alike, it returns "l.png". setImgurl writes only
         * imgurl, so a value just set may not be the one read back.
         */
        public String getImgurl() {
            return isonline == 1 ? onlineimgurl : imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String onlineimgurl;
        public String imgurl;
        public int fpngnum = 0;

        public int getFpngnum() {
            return fpngnum;
        }

        public void setFpngnum(int fpngnum) {
            this.fpngnum = fpngnum;
        }

        public String getXmlId() {
            return xmlId;
        }

        public void setXmlId(String xmlId) {
            this.xmlId = xmlId;
        }

        public String getNetname() {
            return netname;
        }

        public void setNetname(String netname) {
            this.netname = netname;
        }

        /**
         * Splits again on each call and keeps no cache, unlike the PNG list. "40,60" gives ["40",
         * "60"], and because String.split drops trailing empty strings, "40,60," gives the same
         * two items; a null or empty string gives null.
         */
        public String[] getFrametimeList() {
            if (TextUtils.isEmpty(frametimes)) {
                return null;
            }
            return frametimes.split(",");
        }

        public String getFrametimes() {
            return frametimes;
        }

        /**
         * Splits pngfilenames once and keeps the array in pngNames. Later calls return that cached
         * array until setPngfilenames or setPngNames(null) clears it.
         * A null or empty pngfilenames returns null whatever the cache holds.
         */
        public String[] getPngfilenameList() {
            if (TextUtils.isEmpty(pngfilenames)) {
                return null;
            }
            if (pngNames == null) {
                pngNames = pngfilenames.split(",");
            }
            // Hands out the cached array itself, so changing its elements also changes what later
            // calls and getPngName return.
            return pngNames;
        }

        /**
         * Reads the cache as is and never splits. It stays null until getPngfilenameList or
         * getPngName has run or setPngNames has stored an array.
         */
        public String[] getPngNames() {
            return pngNames;
        }

        /**
         * While pngfilenames is not empty, a non-null array stored here is returned by
         * getPngfilenameList and getPngName in place of a split of pngfilenames.
         */
        public void setPngNames(String[] pngNames) {
            this.pngNames = pngNames;
        }

        public String getPngfilenames() {
            return pngfilenames;
        }

        /**
         * Fills the same cache as getPngfilenameList, then indexes it: with "a.png,b.png", wz 1
         * gives "b.png". wz must lie from 0 to length minus 1, otherwise Java throws
         * ArrayIndexOutOfBoundsException.
         */
        public String getPngName(int wz) {
            if (TextUtils.isEmpty(pngfilenames)) {
                return null;
            }
            if (pngNames == null) {
                pngNames = pngfilenames.split(",");
            }
            // split can yield an empty array: "," splits to zero items because trailing empty
            // strings are removed, so this returns null instead of indexing into it.
            if (pngNames.length == 0) {
                return null;
            }
            return pngNames[wz];
        }

        public void setPngfilenames(String pngfilenames) {
            this.pngfilenames = pngfilenames;
            // Dropping the cache forces the next read to split the new text; without it the old
            // names would be returned. Assigning the public pngfilenames field directly skips this
            // reset.
            this.pngNames = null;
        }

        public String pngfilenames;
        public String xmlId = "";

        public String[] pngNames;

        public String getDbmcid() {
            return dbmcid;
        }

        public void setDbmcid(String dbmcid) {
            this.dbmcid = dbmcid;
        }

        /**
         * mcid "0" counts as no id. A differing mcid does not end the check but falls through to
         * imgurl, so elements with mcids "12" and "34" and the same imgurl are equal. The raw
         * imgurl field is compared, not getImgurl, so isonline plays no part.
         */
        @Override
        public boolean equals(Object obj) {
            // 先按 mcid 匹配，不匹配时再按 imgurl 比较
            if (mcid != null && (!"0".equals(mcid)) && obj instanceof elelist) {
                elelist upload = (elelist) obj;
                if (mcid.equals(upload.getMcid())) {
                    return true;
                }
            }
            if (imgurl != null && obj instanceof elelist) {
                elelist upload = (elelist) obj;
                return imgurl.equals(upload.imgurl);
            }
            return false;
        }

        /**
         * One constant keeps hashCode consistent with an equals that can match on either mcid or
         * imgurl, which no hash of a single field would do. Hash-based sets and maps therefore
         * place every element in one bucket and fall back to equals on each lookup.
         */
        @Override
        public int hashCode() {
            return 0;
        }

        public int getIsonline() {
            return isonline;
        }

        public void setIsonline(int isonline) {
            this.isonline = isonline;
        }

        public long getTabid() {
            return tabid;
        }

        public void setTabid(long tabid) {
            this.tabid = tabid;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getGifname() {
            return gifname;
        }

        public void setGifname(String gifname) {
            this.gifname = gifname;
        }

        public void setFrametimes(String frametimes) {
            this.frametimes = frametimes;
        }

        public String getMcid() {
            return mcid;
        }

        public void setMcid(String mcid) {
            this.mcid = mcid;
        }

        public int getEletype() {
            return eletype;
        }

        public void setEletype(int eletype) {
            this.eletype = eletype;
        }

        public int getElesort() {
            return elesort;
        }

        public void setElesort(int elesort) {
            this.elesort = elesort;
        }

        public long getEleid() {
            return eleid;
        }

        public void setEleid(long eleid) {
            this.eleid = eleid;
        }

        public String getZipname() {
            return zipname;
        }

        public void setZipname(String zipname) {
            this.zipname = zipname;
        }

        public int getShowGif() {
            return showGif;
        }

        public void setShowGif(int showGif) {
            this.showGif = showGif;
        }

        public int showGif = 0;

        /**
         * Defaults to 1 in this element type, while the other beans leave their mcorele at 0 until
         * set.
         */
        public int mcorele = 1;

        public int getMcorele() {
            return mcorele;
        }

        public void setMcorele(int mcorele) {
            this.mcorele = mcorele;
        }
    }

    /**
     * Static nested type that implements Serializable directly. Here tabid is an int and the other
     * fields are Strings, unlike PackageTabBean, which stores tabsort, pkgid and picnum as
     * numbers.
     */
    public static class tablist implements Serializable {

        public int tabid;
        public String tabname;
        public String tabsort;
        public String pkgid;
        public String picnum;

        public String getPicnum() {
            return picnum;
        }

        public void setPicnum(String picnum) {
            this.picnum = picnum;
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

        public String getTabname() {
            return tabname;
        }

        public void setTabname(String tabname) {
            this.tabname = tabname;
        }

        public String getTabsort() {
            return tabsort;
        }

        public void setTabsort(String tabsort) {
            this.tabsort = tabsort;
        }
    }

    /**
     * Not static, so each instance holds a reference to an enclosing PackageInfoBean and must be
     * created through one, as outer.new topiclist().
     */
    public class topiclist implements Serializable {
        public String pkgid;
        public String sort;
        public String topicid;
        public String topicurl;

        public String getPkgid() {
            return pkgid;
        }

        public void setPkgid(String pkgid) {
            this.pkgid = pkgid;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getTopicid() {
            return topicid;
        }

        public void setTopicid(String topicid) {
            this.topicid = topicid;
        }

        public String getTopicurl() {
            return topicurl;
        }

        public void setTopicurl(String topicurl) {
            this.topicurl = topicurl;
        }
    }
}
