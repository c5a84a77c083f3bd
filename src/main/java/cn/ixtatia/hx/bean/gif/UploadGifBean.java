/*
 * Plain data holder for animated-frame data. It groups a list of FrameArrs, a canvas width and
 * height, and a list of McArr records. Each FrameArrs pairs a delay time with the FrameArr
 * elements drawn on that frame. Every size, position and flag is kept as a String. McArr, FrameArr
 * and FrameArrs are inner (non-static) classes, so each instance must be created through an
 * UploadGifBean, as in bean.new McArr(). getMcArr never returns null, while getFrameArr returns
 * null until setFrameArr has been called.
 */
package cn.ixtatia.hx.bean.gif;

import cn.ixtatia.hx.util.Debug;

import java.util.ArrayList;
import java.util.List;

public class UploadGifBean {
    /**
     * Has no initializer, so it stays null until setFrameArr is called.
     */
    List<FrameArrs> frameArr;   // 帧数据

    /**
     * Returns the stored list itself, so frames a caller adds or removes change this bean
     * directly.
     */
    public List<FrameArrs> getFrameArr() {
        return frameArr;
    }

    /**
     * Stores the caller's list as given, including null; later changes to that list show through
     * getFrameArr.
     */
    public void setFrameArr(List<FrameArrs> frameArr) {
        this.frameArr = frameArr;
    }

    /**
     * Both canvas sizes are Strings, so callers parse them before any arithmetic.
     */
    String imgCavasWidth;  //进入编辑界面每屏的宽度
    String imgCavasHeight;  //进入编辑界面每屏的高度

    public String getImgCavasWidth() {
        return imgCavasWidth;
    }

    public void setImgCavasWidth(String imgCavasWidth) {
        this.imgCavasWidth = imgCavasWidth;
    }

    public String getImgCavasHeight() {
        return imgCavasHeight;
    }

    public void setImgCavasHeight(String imgCavasHeight) {
        this.imgCavasHeight = imgCavasHeight;
    }

    /**
     * Starts as an empty list so that records can be appended without calling setMcArr first.
     */
    List<McArr> mcArr = new ArrayList<>();

    /**
     * Replaces a null list with a new empty one and keeps it in the field, so the list a caller
     * appends to is the one this bean holds.
     */
    public List<McArr> getMcArr() {
        if(mcArr==null){
            mcArr = new ArrayList<McArr>();
        }

        return mcArr;
    }

    /**
     * Accepts null; the next getMcArr call then installs a fresh empty list in its place.
     */
    public void setMcArr(List<McArr> mcArr) {
        this.mcArr = mcArr;
    }

    /**
     * 新产生的mc数组数据
     */
    public class McArr{
        String imgurl; //图片路径
        /**
         * Several values are packed into this one String, so a reader must split it on the
         * separator before using it.
         */
        String pngfilenames; //逗号分隔,，及y等信息，gif使用
        String frametimes; //逗号分隔,，以秒数为单位，gif使用
        /**
         * Starts as "" rather than null because equals calls dbmcid.equals; setting it to null
         * makes equals throw NullPointerException.
         */
        String dbmcid= ""; //mcid

        String mcorele; //类型，p,w
        String pkgid;
        String rmcid;

        public String getRmcid() {
            return rmcid;
        }

        public void setRmcid(String rmcid) {
            this.rmcid = rmcid;
        }

        String fpngnum;
        /**
         * Two records are equal exactly when their dbmcid strings match, and every other field is
         * ignored. So List.contains, indexOf and remove on getMcArr() treat records with the same
         * dbmcid as one entry. Two fresh records both still holding "" compare equal.
         */
        @Override
        public boolean equals(Object obj) {
            // The && short-circuits, so a null or non-McArr argument returns false before the cast
            // is reached.
            boolean b =  obj instanceof McArr && dbmcid.equals(((McArr) obj).getDbmcid());
            if(b)
            Debug.Log(dbmcid+"+"+ ((McArr) obj).getDbmcid());
            return b;
        }

        public String getDbmcid() {
            return dbmcid;
        }

        /**
         * This value alone decides equals, so changing it on a record already in a list changes
         * which entries it matches.
         */
        public void setDbmcid(String dbmcid) {
            this.dbmcid = dbmcid;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getPngfilenames() {
            return pngfilenames;
        }

        public void setPngfilenames(String pngfilenames) {
            this.pngfilenames = pngfilenames;
        }

        public String getFrametimes() {
            return frametimes;
        }

        public void setFrametimes(String frametimes) {
            this.frametimes = frametimes;
        }

        public String getMcorele() {
            return mcorele;
        }

        public void setMcorele(String mcorele) {
            this.mcorele = mcorele;
        }

        public String getPkgid() {
            return pkgid;
        }

        public void setPkgid(String pkgid) {
            this.pkgid = pkgid;
        }

        public String getFpngnum() {
            return fpngnum;
        }

        public void setFpngnum(String fpngnum) {
            this.fpngnum = fpngnum;
        }

        public String getEletype() {
            return eletype;
        }

        public void setEletype(String eletype) {
            this.eletype = eletype;
        }

        public String getTabid() {
            return tabid;
        }

        public void setTabid(String tabid) {
            this.tabid = tabid;
        }

        public String getGifname() {
            return gifname;
        }

        public void setGifname(String gifname) {
            this.gifname = gifname;
        }

        public String getZipname() {
            return zipname;
        }

        public void setZipname(String zipname) {
            this.zipname = zipname;
        }

        String eletype; //标签栏用的
        String tabid; //标签栏id
        String gifname; //gif文件名
        String zipname; //zip文件名
    }

    /**
     * Every attribute of one element placed on a frame, stored as Strings: placement and depth,
     * size, scale, rotation, flip and online flags, and the text with its font, stroke and shadow
     * styling.
     */
    public class FrameArr{
        public int getMcStauts() {
            return mcStauts;
        }

        public void setMcStauts(int mcStauts) {
            this.mcStauts = mcStauts;
        }

        /**
         * The only int field; it stays 0 until setMcStauts is called.
         */
        int mcStauts;
        String pkgid;
        String isMcInsertIndex;
        String rmcid;
        String mcid;
        String url;

        /**
         * Two sizes are kept for each element: width and height here, and space_width and
         * space_height further down. They are set independently, so keeping them in step is up to
         * the caller.
         */
        String width; //实际宽度
        String height; //实际高度
        /**
         * point_x and point_y are stored separately from x and y below; nothing in this class
         * keeps the two pairs in step.
         */
        String point_x;
        String point_y;
        String z;
        String scale; //缩放比例
        String degree;
        String eid;
        String isOnline;
        String isFlip;
        String isShuP;
        String text; //文字
        String type; //类型

        public String getMcid() {
            return mcid;
        }

        public void setMcid(String mcid) {
            this.mcid = mcid;
        }

        String space_width; //图片影响空间
        String space_height; //图片影响空间
        String x; //相对于屏幕中浮点数位置
        String y; //同上


        public String getSpace_width() {
            return space_width;
        }

        public void setSpace_width(String space_width) {
            this.space_width = space_width;
        }

        public String getIsShuP() {
            return isShuP;
        }

        public void setIsShuP(String isShuP) {
            this.isShuP = isShuP;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getIsOnline() {
            return isOnline;
        }

        public void setIsOnline(String isOnline) {
            this.isOnline = isOnline;
        }


        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }


        public String getFont_stroke_color() {
            return font_stroke_color;
        }

        public void setFont_stroke_color(String font_stroke_color) {
            this.font_stroke_color = font_stroke_color;
        }

        public String getPoint_x() {
            return point_x;
        }

        public void setPoint_x(String point_x) {
            this.point_x = point_x;
        }



        public String getY() {
            return y;
        }

        public void setY(String y) {
            this.y = y;
        }

        public String getIsFlip() {
            return isFlip;
        }

        public void setIsFlip(String isFlip) {
            this.isFlip = isFlip;
        }

        public String getFont_cap() {
            return font_cap;
        }

        public void setFont_cap(String font_cap) {
            this.font_cap = font_cap;
        }

        public String getZ() {
            return z;
        }

        public void setZ(String z) {
            this.z = z;
        }

        public String getPoint_y() {
            return point_y;
        }

        public void setPoint_y(String point_y) {
            this.point_y = point_y;
        }

        public String getDegree() {
            return degree;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSpace_height() {
            return space_height;
        }

        public void setSpace_height(String space_height) {
            this.space_height = space_height;
        }

        public String getX() {
            return x;
        }

        public void setX(String x) {
            this.x = x;
        }

        public String getFont_color() {
            return font_color;
        }

        public void setFont_color(String font_color) {
            this.font_color = font_color;
        }

        public String getEid() {
            return eid;
        }

        public void setEid(String eid) {
            this.eid = eid;
        }

        public String getScale() {
            return scale;
        }

        public void setScale(String scale) {
            this.scale = scale;
        }

        public String getFont_stroke() {
            return font_stroke;
        }

        public void setFont_stroke(String font_stroke) {
            this.font_stroke = font_stroke;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getShadow_arg1() {
            return shadow_arg1;
        }

        public void setShadow_arg1(String shadow_arg1) {
            this.shadow_arg1 = shadow_arg1;
        }

        public String getFont_size() {
            return font_size;
        }

        public void setFont_size(String font_size) {
            this.font_size = font_size;
        }

        public String getFont_id() {
            return font_id;
        }

        public void setFont_id(String font_id) {
            this.font_id = font_id;
        }

        public String getShadow_arg0() {
            return shadow_arg0;
        }

        public void setShadow_arg0(String shadow_arg0) {
            this.shadow_arg0 = shadow_arg0;
        }

        public String getFont_family() {
            return font_family;
        }

        public void setFont_family(String font_family) {
            this.font_family = font_family;
        }

        public String getFont_shadow_color() {
            return font_shadow_color;
        }

        public void setFont_shadow_color(String font_shadow_color) {
            this.font_shadow_color = font_shadow_color;
        }

        public String getFont_join() {
            return font_join;
        }

        public void setFont_join(String font_join) {
            this.font_join = font_join;
        }

        public String getShadow_arg2() {
            return shadow_arg2;
        }

        public void setShadow_arg2(String shadow_arg2) {
            this.shadow_arg2 = shadow_arg2;
        }

        public String getShadow_arg3() {
            return shadow_arg3;
        }

        public void setShadow_arg3(String shadow_arg3) {
            this.shadow_arg3 = shadow_arg3;
        }

        String font_cap; //描边类型
        String font_color;
        String font_stroke_color;
        String font_stroke; //描边描多大
        String font_size;
        String font_id;
        String font_family;
        String font_shadow_color;
        String font_join;
        String shadow_arg0;
        String shadow_arg1;
        String shadow_arg2;
        String shadow_arg3;

        public String getPkgid() {
            return pkgid;
        }

        public void setPkgid(String pkgid) {
            this.pkgid = pkgid;
        }

        public String getIsMcInsertIndex() {
            return isMcInsertIndex;
        }

        public void setIsMcInsertIndex(String isMcInsertIndex) {
            this.isMcInsertIndex = isMcInsertIndex;
        }

        public String getRmcid() {
            return rmcid;
        }

        public void setRmcid(String rmcid) {
            this.rmcid = rmcid;
        }
    }

    /**
     * One frame of the sequence: a delay value plus the FrameArr elements shown during it.
     */
    public class FrameArrs{
        /**
         * Held as a String with no parsing here, so the unit and format are whatever the caller
         * stores.
         */
        private String delayTime;
        /**
         * Starts as an empty list, so getList().add(...) works without calling setList.
         */
        private List<FrameArr> list = new ArrayList<>();

        public String getDelayTime() {
            return delayTime;
        }

        public void setDelayTime(String delayTime) {
            this.delayTime = delayTime;
        }

        /**
         * Returns the live list, so additions through it change this frame.
         */
        public List<FrameArr> getList() {
            return list;
        }

        /**
         * Unlike setMcArr, a null passed here is not replaced later, so getList then returns null.
         */
        public void setList(List<FrameArr> list) {
            this.list = list;
        }

        public void setBgImage(String imageByte) {

        }

        public void setBgImagePath(String bgImagePath) {
        }
    }
}
