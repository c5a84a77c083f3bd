/*
 * Holds one placed material item for an assembled picture: its type and path, layer position,
 * transparency, scale, centre point and flip state, plus text settings, online font data and
 * animation frame lists. Every instance field except isShup is public and most also have
 * accessors, so callers may read or write either way. The comma-separated pngfilenames and
 * frametimes strings are split into arrays on demand by their list getters. The class is
 * Serializable with a fixed serialVersionUID, and every non-static field is part of its stored
 * form.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.common.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 拼搭实体类<br>
 * mcid 漫配id<br>
 * type 素材类型<br>
 * path 素材本地路径<br>
 * imgPath 素材文件名<br>
 * transparent：透明度 0-100<br>
 * pngPosition：素材所在图层，（底层是最大值，顶层是最小值）<br>
 * mcLocalPath：mc素材本地路径 isonline 是否是本地静态素材（0是本地，1是服务器）<br>
 * mcorele 漫配类型<br>
 * tabid 添加文字选材内容分类<br>
 * textlist //当前选中文字集合 realtext //当前选中文字 textsize //当前文字大小 colorv
 * //当前文字颜色 isTextView 是否是文字类型
 * (有控件素材：头像(isTextView默认false)、文字(isTextView默认true)) isImgFlip
 * //是否水平翻转 isTextPic//是否是文字图 cx//当前集合X中心点 cy 当前集合Y中心点 sfxs//缩放系数
 * gifname 汉字动图的名字<br>
 * frametimes 播放文件名<br>
 */
public class Zenmenia implements Serializable {
    /**
     * This is fixed at 1L. Changing it makes Java deserialization reject Zenmenia objects written
     * under the old value, with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public Zenmenia() {
    }

    /**
     * Sets only type and path. Every other field keeps its declared default, for example textsize
     * 20, colorv "#000000", sfxs 0.5f and mbindex -1.
     */
    public Zenmenia(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public String gifname;
    public String pngfilenames;
    public String frametimes;
    public String zipname;
    /**
     * mcorele starts at 1 and isonline at 0, so a newly built item reports those values before any
     * setter runs.
     */
    public int mcorele = 1;
    public int isonline = 0;
    public float jd;
    public String realtext;
    /**
     * textlist starts as null. getTextlist returns the stored ArrayList itself, so edits made
     * through it change this item.
     */
    public ArrayList<String> textlist;
    public int onlineFontPyX;
    public int onlineFontPyY;
    public int onlineFontMb;
    public int onlineFontHj;
    public int onlineFontLb;
    public String textinitstr;
    /**
     * This is the RequestOnlineFont from the fromHx.bean package, not the one in this package. Its
     * type must be Serializable whenever the field is non-null, or serializing a Zenmenia fails.
     */
    public cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFont onlinefontplan;

    public String getTextinitstr() {
        return textinitstr;
    }

    public void setTextinitstr(String textinitstr) {
        this.textinitstr = textinitstr;
    }

    public int onlinetextSize;

    public float getCx() {
        return cx;
    }

    public void setCx(float cx) {
        this.cx = cx;
    }

    public float getCy() {
        return cy;
    }

    public void setCy(float cy) {
        this.cy = cy;
    }

    public float cx;
    public float cy;
    public int eletype;

    public boolean isShup() {
        return isShup;
    }

    public void setIsShup(boolean isShup) {
        this.isShup = isShup;
    }

    /**
     * Unlike every other instance field, this one is package-private, so code outside the package
     * must use isShup and setIsShup. It is still serialized because it is neither static nor
     * transient.
     */
    boolean isShup = false;

    /**
     * Returns null, not an empty array, when StringUtils.isEmpty reports pngfilenames empty.
     * Otherwise it splits on commas, so "a.png,b.png" gives ["a.png", "b.png"]. String.split drops
     * trailing empty pieces, so "a.png," gives one element, and each call builds a new array.
     */
    public String[] getPngfilenameList() {
        if (StringUtils.isEmpty(pngfilenames)) {
            return null;
        }
        return pngfilenames.split(",");
    }

    /**
     * Applies the same rule as getPngfilenameList to frametimes. "f1,f2" yields ["f1", "f2"] as
     * strings with no numeric parsing, and an empty value yields null, so callers must check for
     * null before reading the length.
     */
    public String[] getFrametimeList() {
        if (StringUtils.isEmpty(frametimes)) {
            return null;
        }
        return frametimes.split(",");
    }

    public int getMcid() {
        return mcid;
    }

    public void setMcid(int mcid) {
        this.mcid = mcid;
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
    }

    public String getFrametimes() {
        return frametimes;
    }

    public void setFrametimes(String frametimes) {
        this.frametimes = frametimes;
    }

    public int getMcorele() {
        return mcorele;
    }

    public void setMcorele(int mcorele) {
        this.mcorele = mcorele;
    }

    public int getIsonline() {
        return isonline;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public String getRealtext() {
        return realtext;
    }

    public void setRealtext(String realtext) {
        this.realtext = realtext;
    }

    public ArrayList<String> getTextlist() {
        return textlist;
    }

    public void setTextlist(ArrayList<String> textlist) {
        this.textlist = textlist;
    }

    public int getTextsize() {
        return textsize;
    }

    public void setTextsize(int textsize) {
        this.textsize = textsize;
    }

    public String getColorv() {
        return colorv;
    }

    public void setColorv(String colorv) {
        this.colorv = colorv;
    }

    public boolean isTextView() {
        return isTextView;
    }

    public void setTextView(boolean isTextView) {
        this.isTextView = isTextView;
    }

    public boolean isImgFlip() {
        return isImgFlip;
    }

    public void setImgFlip(boolean isImgFlip) {
        this.isImgFlip = isImgFlip;
    }

    public boolean isTextPic() {
        return isTextPic;
    }

    public void setTextPic(boolean isTextPic) {
        this.isTextPic = isTextPic;
    }

    /**
     * 素材类型
     */
    public int type;
    /**
     * 素材路径默认为imageloader识别地址
     */
    public String path;
    /**
     * 素材名称
     */
    public String imgPath;
    /**
     * 透明度
     */
    public int transparent;
    /**
     * 所在图层
     */
    public int pngPosition = 0;
    /**
     * 漫配ID
     */
    public int mcid;
    /**
     * 漫配素材本地路径
     */
    public String mcLocalPath;
    /**
     * fpngnum, width and scal start at zero. Nothing in this class derives them from other fields,
     * so they stay zero until a caller assigns them.
     */
    public int fpngnum = 0;
    public int width = 0;
    public float scal = 0.0f;
    public int tabid;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getTransparent() {
        return transparent;
    }

    public void setTransparent(int transparent) {
        this.transparent = transparent;
    }

    public int getPngPosition() {
        return pngPosition;
    }

    public void setPngPosition(int pngPosition) {
        this.pngPosition = pngPosition;
    }

    /**
     * isOnlineTextView and onlineTextImgPath have getters but no setters here, so callers change
     * them through the public fields.
     */
    public boolean isOnlineTextView() {
        return isOnlineTextView;
    }

    public String getOnlineTextImgPath() {
        return onlineTextImgPath;
    }

    public String getMcLocalPath() {
        return mcLocalPath;
    }

    public void setMcLocalPath(String mcLocalPath) {
        this.mcLocalPath = mcLocalPath;
    }


    /**
     * 当前文字大小
     */
    public int textsize = 20;
    /**
     * 当前文字颜色
     */
    public String colorv = "#000000";
    /**
     * 是否是文字类型
     */
    public boolean isTextView = false;
    /**
     * 是否水平翻转
     */
    public boolean isImgFlip = false;
    /**
     * 是否是文字图
     */
    public boolean isTextPic = false;
    /**
     * 缩放系数
     */
    public float sfxs = 0.5f;

    /**
     * 是否是在线手绘文字
     */
    public boolean isOnlineTextView = false;
    /**
     * 手绘图片路径
     */
    public String onlineTextImgPath = "";
    /**
     * 手绘图片Base64字符串
     */
    public String onlineTextBase64 = "";
    /**
     * userid defaults to 0 and has no getter or setter; it is read and written through the public
     * field.
     */
    public long userid;//用户id

    /**
     * Returns the literal 1L instead of reading serialVersionUID, so changing one of the two
     * values requires changing the other to keep them equal.
     */
    public static long getSerialversionuid() {
        return 1L;
    }

    /**
     * 漫配里的汉字位置
     */
    public int mbindex = -1;

    /**
     * 饮用标识
     */
    public int yyflag = 0;

    /**
     * Both setters store the value without checks. mbindex keeps its default of -1 and yyflag its
     * default of 0 until set.
     */
    public void setMbindex(int mbindex) {
        this.mbindex = mbindex;
    }

    public void setYyflag(int yyflag) {
        this.yyflag = yyflag;
    }

    public int getMbindex() {
        return mbindex;
    }

    public int getYyflag() {
        return yyflag;
    }

    /**
     * 漫配颜色
     */
    public String mbcolor = "0";

    /**
     * 饮用颜色
     */
    public String yycolor = "0";

}
