/*
 * Describes one sticker package: metadata held as strings, a favourite flag, an online flag, and
 * lists of elements, tabs, topics and joined packages. The elelist inner class describes a single
 * element and adds derived reads: getImgurl picks an online URL or a converted local one based on
 * isonline, and getPngfilenameList and getPngName split the comma-separated pngfilenames into a
 * cached array that setPngfilenames resets. Element equality matches on mcid first and on imgurl
 * second, and a constant hash code keeps it consistent. The inner classes are non-static, so each
 * instance belongs to an enclosing PackageInfoBean.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpResultVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable together with its inner classes; because they are non-static, serializing an
 * element, tab or topic entry also serializes the PackageInfoBean that encloses it.
 */
public class PackageInfoBean extends HttpResultVO implements Serializable {

    /**
     * No initializer, unlike the element, tab and topic lists, so getJoinlist returns null until
     * set.
     */
    private List<ToolsPkgBean.toolPkgBean> joinlist;

    public List<ToolsPkgBean.toolPkgBean> getJoinlist() {
        return joinlist;
    }

    public void setJoinlist(List<ToolsPkgBean.toolPkgBean> joinlist) {
        this.joinlist = joinlist;
    }

    /**
     * Package metadata kept as strings, counts included, exactly as set; callers parse any numbers
     * themselves.
     */
    String pkgauthor;
    String pkgauthorid;
    String pkgdesc;
    String pkgfavorite;
    String pkgico;
    String pkgid;
    String pkgimg;
    String pkgname;
    String pkgpicnum;
    String pkgtabnum;
    String pkgtitle;

    public String getPkgauthoricon() {
        return pkgauthoricon;
    }

    public void setPkgauthoricon(String pkgauthoricon) {
        this.pkgauthoricon = pkgauthoricon;
    }

    /**
     * Declared after its accessors; the placement has no effect on behaviour.
     */
    String pkgauthoricon;

    String pkgusenum;
    String pkgAdImg;
    public String getPkgauthor() {
        return pkgauthor;
    }

    public void setPkgauthor(String pkgauthor) {
        this.pkgauthor = pkgauthor;
    }

    public String getPkgauthorid() {
        return pkgauthorid;
    }

    public void setPkgauthorid(String pkgauthorid) {
        this.pkgauthorid = pkgauthorid;
    }

    public String getPkgdesc() {
        return pkgdesc;
    }

    public void setPkgdesc(String pkgdesc) {
        this.pkgdesc = pkgdesc;
    }

    public String getPkgfavorite() {
        return pkgfavorite;
    }

    public void setPkgfavorite(String pkgfavorite) {
        this.pkgfavorite = pkgfavorite;
    }

    public String getPkgico() {
        return pkgico;
    }

    public void setPkgico(String pkgico) {
        this.pkgico = pkgico;
    }

    public String getPkgid() {
        return pkgid;
    }

    public void setPkgid(String pkgid) {
        this.pkgid = pkgid;
    }

    public String getPkgimg() {
        return pkgimg;
    }

    public void setPkgimg(String pkgimg) {
        this.pkgimg = pkgimg;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getPkgpicnum() {
        return pkgpicnum;
    }

    public void setPkgpicnum(String pkgpicnum) {
        this.pkgpicnum = pkgpicnum;
    }

    public String getPkgtabnum() {
        return pkgtabnum;
    }

    public void setPkgtabnum(String pkgtabnum) {
        this.pkgtabnum = pkgtabnum;
    }

    public String getPkgtitle() {
        return pkgtitle;
    }

    public void setPkgtitle(String pkgtitle) {
        this.pkgtitle = pkgtitle;
    }

    public String getPkgusenum() {
        return pkgusenum;
    }

    public void setPkgusenum(String pkgusenum) {
        this.pkgusenum = pkgusenum;
    }

    public int getPkgisfav() {
        return pkgisfav;
    }

    public void setPkgisfav(int pkgisfav) {
        this.pkgisfav = pkgisfav;
    }

    /**
     * An int, unlike the string metadata above; elelist keeps its own separate pkgisfav.
     */
    int pkgisfav;

    /**
     * These lists start empty, so their getters return a non-null list unless a setter is given
     * null.
     */
    private List<elelist> elelist=new ArrayList<>();
    private List<tablist> tablist=new ArrayList<>();
    private List<topiclist> topiclist=new ArrayList<>();
    /**
     * Starts at 0; unlike elelist.isonline, it does not change what any getter here returns.
     */
    private int isonline=0;

    public int getIsonline() {
        return isonline;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public List<elelist> getElelist() {
        return elelist;
    }

    public void setElelist(List<elelist> elelist) {
        this.elelist = elelist;
    }

    public List<tablist> getTablist() {
        return tablist;
    }

    public void setTablist(List<tablist> tablist) {
        this.tablist = tablist;
    }

    public List<topiclist> getTopiclist() {
        return topiclist;
    }

    public void setTopiclist(List<topiclist> topiclist) {
        this.topiclist = topiclist;
    }

    /**
     * Non-static inner class, so creating one needs a PackageInfoBean instance; PasterShopBean
     * also keeps lists of this type.
     */
    public class elelist implements Serializable {

        /**
         * <p>eleid : 13541</p> </n>
         <p>eletype : 1   1表示静态，2表示动态</p>
         <p>swidth : 320</p>
         <p>sheight : 414</p>
         <p>pngfilename : 13541.png,13541.png,13541.png,</p> </n>
         <p>zipname : 0</p>
         <p>frametime : 0</p>
         <p>pngfilenames : 0</p>
         <p>picnum : 3</p>
         <p>size : 0</p>
         *<p>packageid:796</p>
         *<p>gifname:0</p>
         */
        private String gifname;
        private String zipname;
        private int fpngnum=0;
        /**
         * Comma-separated file names that are split lazily into pngNames; change them only through
         * setPngfilenames so that the cache is cleared.
         */
        private String pngfilenames;
        /**
         * Also comma-separated, but getFrametimeList splits it afresh on every call and keeps no
         * cache.
         */
        private String frametimes;
        String size;
        /**
         * A long here, while tablist.tabid is an int; copying a value between them must stay
         * within int range.
         */
        long tabid=0;
        /**
         * Public and compared raw by equals, while getImgurl returns a transformed value, so the
         * two can differ for the same element.
         */
        public String imgurl;
        int pkgid;
        /**
         * Starts as an empty string rather than null, as netname and pkgpubtime also do, so their
         * getters return non-null until set to null.
         */
        String xmlId="";
        /**
         * When exactly 1, getImgurl returns onlineimgurl instead of the converted imgurl.
         */
        int isonline=0;
        String netname="";
        String onlineimgurl;

        /**
         * Protected, unlike the other package fields here, so subclasses can reach them directly.
         */
        protected String packageId;
        protected String packageTitle;
        private String packageDesc;
        private String packageUseNum;
        private String packageShow;
        private String packageSort;
        private String packageImageUrl;
        private String packagePicNum;
        private String packageFavNum;
        private String packageAuthor;
        private String packageAuthorId;
        private String packageVersion;
        private int pkgStatus;
        private int pkgisfav;
        private int isPackage = 0;
        private String pkgauthoricon;
        private String pkgpubtime="";
        private long eleid;
        /**
         * Primary key for equals; both null and the string "0" mean there is no usable id, and the
         * comparison then falls back to imgurl.
         */
        private String mcid;
        /**
         * Cache of pngfilenames split on commas, filled on first use by getPngfilenameList or
         * getPngName. setPngfilenames clears it, so the next read splits the new string.
         * setPngNames replaces it directly.
         */
        private String[] pngNames;
        private int showGif=0;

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

        public String getPackageDesc() {
            return packageDesc;
        }

        public void setPackageDesc(String packageDesc) {
            this.packageDesc = packageDesc;
        }
        int w;
        int h;

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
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

        public String getPackageFavNum() {
            return packageFavNum;
        }

        public void setPackageFavNum(String packageFavNum) {
            this.packageFavNum = packageFavNum;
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

        public int getPkgStatus() {
            return pkgStatus;
        }

        public void setPkgStatus(int pkgStatus) {
            this.pkgStatus = pkgStatus;
        }

        public int getPkgisfav() {
            return pkgisfav;
        }

        public void setPkgisfav(int pkgisfav) {
            this.pkgisfav = pkgisfav;
        }

        public int getIsPackage() {
            return isPackage;
        }

        public void setIsPackage(int isPackage) {
            this.isPackage = isPackage;
        }

        public String getPkgauthoricon() {
            return pkgauthoricon;
        }

        public void setPkgauthoricon(String pkgauthoricon) {
            this.pkgauthoricon = pkgauthoricon;
        }

        public String getPkgpubtime() {
            return pkgpubtime;
        }

        public void setPkgpubtime(String pkgpubtime) {
            this.pkgpubtime = pkgpubtime;
        }

        public String[] getPngNames() {
            return pngNames;
        }

        /**
         * Replaces the split cache directly; getPngName and getPngfilenameList read this array
         * only while pngfilenames is non-empty.
         */
        public void setPngNames(String[] pngNames) {
            this.pngNames = pngNames;
        }

        public int getShowGif() {
            return showGif;
        }

        public void setShowGif(int showGif) {
            this.showGif = showGif;
        }

        public int getFpngnum() {
            return fpngnum;
        }

        public void setFpngnum(int fpngnum) {
            this.fpngnum = fpngnum;
        }

        public String getZipname() {
            return zipname;
        }

        public void setZipname(String zipname) {
            this.zipname = zipname;
        }

        public String getPngfilenames() {
            return pngfilenames;
        }

        public void setPngfilenames(String pngfilenames) {
            this.pngfilenames = pngfilenames;
            this.pngNames = null;
        }

        public String getFrametimes() {
            return frametimes;
        }

        public void setFrametimes(String frametimes) {
            this.frametimes = frametimes;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getNetname() {
            return netname;
        }

        public void setNetname(String netname) {
            this.netname = netname;
        }

        public String getOnlineimgurl() {
            return onlineimgurl;
        }

        public void setOnlineimgurl(String onlineimgurl) {
            this.onlineimgurl = onlineimgurl;
        }

        public int getIsonline() {
            return isonline;
        }

        public void setIsonline(int isonline) {
            this.isonline = isonline;
        }

        /**
         * elesort takes no part in equals or in any getter here; any ordering by it is left to
         * callers.
         */
        int elesort;
        int eletype;
// 1表示透明单帧，2表示动态或者不透明单帧
// 1表示静态的PNG,2表示动态的gif


        public int getPkgid() {
            return pkgid;
        }

        public void setPkgid(int pkgid) {
            this.pkgid = pkgid;
        }

        public int getElesort() {
            return elesort;
        }

        public void setElesort(int elesort) {
            this.elesort = elesort;
        }

        public int getEletype() {
            return eletype;
        }

        public void setEletype(int eletype) {
            this.eletype = eletype;
        }


        /**
         * Example: with isonline 1 the stored onlineimgurl is returned as is, even if null; with 0
         * or any other value, imgurl passes through Util.getWebpUrl on every call and the result
         * is not cached.
         */
        public String getImgurl() {
            if(isonline==1)
                return onlineimgurl;
            return Util.getWebpUrl(imgurl);
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public long getTabid() {
            return tabid;
        }

        public void setTabid(long tabid) {
            this.tabid = tabid;
        }
        public String getXmlId() {
            return xmlId;
        }

        public void setXmlId(String xmlId) {
            this.xmlId = xmlId;
        }

        private int mcorele=1;//1表示MC,0表示元件

        public int getMcorele() {
            return mcorele;
        }

        public void setMcorele(int mcorele) {
            this.mcorele = mcorele;
        }

        public String getGifname() {
            return gifname;
        }

        public void setGifname(String gifname) {
            this.gifname = gifname;
        }

        public String getMcid() {
            return mcid;
        }

        public void setMcid(String mcid) {
            this.mcid = mcid;
        }

        /**
         * Checks mcid first: if both are "7", the result is true at once. If mcid is null, "0" or
         * different, imgurl is still compared, so elements with mcids "7" and "8" but the same
         * imgurl are equal. With no mcid match, a null imgurl gives false, and an argument that is
         * not an elelist always gives false.
         */
        public boolean equals(Object o) {
            if(mcid !=null&&!mcid.equals("0")&&
                    o instanceof elelist&& mcid.equals(((elelist) o).getMcid())){
                return true;
            }else{
                return imgurl!=null&&o instanceof elelist&& imgurl.equals(((elelist) o).imgurl);
            }
        }

        /**
         * equals can match on either mcid or imgurl, so only a constant keeps every pair of equal
         * elements on the same hash code.
         */
        @Override
        public int hashCode() {
            return 0;
        }

        /**
         * Returns null when StringUtils.isEmpty reports pngfilenames empty; otherwise returns the
         * cached split array. Java's split drops trailing empty strings, so "a.png,b.png," gives
         * two names. The returned array is the cache itself, so writing into it changes later
         * results of this method and of getPngName.
         */
        public String[] getPngfilenameList(){

                if(StringUtils.isEmpty(pngfilenames))return null;
                // Only the first call splits; later calls reuse this array until setPngfilenames
                // clears it.
                if(pngNames==null)
                    pngNames=pngfilenames.split(",");
                return pngNames;
        }
        /**
         * Splits anew on every call and returns null for an empty value; split returns a fresh
         * array, so callers may modify it freely.
         */
        public String[] getFrametimeList(){
            return StringUtils.isEmpty(frametimes)?null:frametimes.split(",");
        }
        /**
         * Shares the pngNames cache with getPngfilenameList, including an array set through
         * setPngNames, which is used instead of splitting while pngfilenames is non-empty. The
         * index must lie between 0 and the array length minus 1, since it is not checked here.
         */
        public String getPngName(int index){
            String rs=null;
            if(!StringUtils.isEmpty(pngfilenames)) {
                if(pngNames==null)
                    pngNames=pngfilenames.split(",");
                // A value made only of commas, such as ",,", splits into an empty array, so this
                // guard makes the method return null instead of reading from it.
                if(pngNames.length!=0)
                    rs=pngNames[index];
            }
            return rs;
        }

        public String getDbmcid() {
            return dbmcid;
        }

        public void setDbmcid(String dbmcid) {
            this.dbmcid = dbmcid;
        }

        /**
         * Declared after its accessors; equals and hashCode ignore it and compare only mcid and
         * imgurl.
         */
        private String dbmcid;

        public long getEleid() {
            return eleid;
        }

        public void setEleid(long eleid) {
            this.eleid = eleid;
        }

    }

    /**
     * One topic link of the package; every field, ids and sort included, is a string, so ordering
     * by sort needs it parsed first.
     */
    public class topiclist implements Serializable {

        /**
         * <p>
         * "pkgid": "605",
         * "sort": "999",
         * "topicid": "252",
         * </p>
         */

        String pkgid;
        String sort;
        String topicid;
        String topicurl;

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

    /**
     * One tab of the package; tabid is an int here but a long in elelist, while picnum and tabsort
     * stay strings.
     */
    public class tablist implements Serializable {

        /**
         * <p>picnum : 3</p>
         * <p>pkgid : 796</p>
         * <p>tabid : 73321</p>
         * <p>tabname : 常用</p>
         * <p>tabsort : 1</p>
         */
        String picnum;
        String pkgid;
        String tabname;
        String tabsort;
        int tabid;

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

}
