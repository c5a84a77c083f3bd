/*
 * Holds every attribute of one element placed on the editing canvas: position, rotation and scale,
 * image source, text styling, stroke and shadow, and MC frame data. Frame times and frame image
 * names are kept as comma-separated strings. Helpers split those strings, add up their times, or
 * expand them into a list of 0.1-unit slots. clone gives each copy its own textList. equals
 * identifies elements by eleId, except that two linked MC elements match by mcTag.
 */
package cn.ixtatia.hx.data.bean.zenmenia;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import java.util.ArrayList;

/**
 * 元素属性
 */
public class EleAttributeBean extends BaseBean implements Cloneable{

    /**
     * Stroke constants are the values stored in strokeIndex; its default of -1 equals STROKE_NULL.
     */
    public static final int STROKE_NULL = -1;   //无描边
    public static final int STROKE_BLACK = 1;   //黑色描边
    public static final int STROKE_WRITE = 2;   //白色描边
    /**
     * Shadow constants are the values stored in shadowFlag, whose default is SHADOW_HIDE.
     */
    public static final int SHADOW_HIDE = 0;   //阴影隐藏
    public static final int SHADOW_SHOW = 1;   //阴影显示


    public String path;
    public String imgPath;    //可更改图片文件
    public int imageWidth;    //图片原宽
    public int imageHeight;   //图片原高
    /**
     * Stays -1 until a resource id is set.
     */
    public int imgRes = -1;    //资源图片id
    public int type;
    public int x;
    public int y;
    public String typeface= "normal";    //字体
    public int textSize= 20;      //字号
    public String colorV = "#000000";     //字体颜色
    public String textInitStr;    //原始输入的字符串
    public boolean isTextView= false;            //是否可输入文字
    public boolean isImgFlip= false;      //是否左右翻转
    public ArrayList<String> textList;      //显示的字体列表
    public boolean isTextPic= false;  //是否是自定义图片文字
    public float scaling= 0.5f; //缩放比例
    public boolean isMcEle= false; //是否是MC元素
    public long eleId;  //元素id
    public boolean isMcOpen= false;
    public boolean isVertical= false; //是否竖排
    public float jd= 0;               //旋转角度
    public float cx;
    public float cy;

    /**MC数据**/
    public int frameCount;    //帧长
    public int framePosition;   //帧位置
    /**
     * Comma-separated numbers parsed with Float.parseFloat. Each one pairs by index with an entry
     * in pngfilenames.
     */
    public String frametimes;    //每帧帧长
    /**
     * Comma-separated names, aligned by index with frametimes.
     */
    public String pngfilenames;    //帧图名称
    public String mcTag; //MC标示

    //描边类型；阴影开关；描边颜色；阴影颜色；线宽；阴影大小；透明度
    public int strokeIndex = -1; //描边类型（1黑色，2白色）
    public int shadowFlag = 0;  //阴影是否打开（1，开）
    public String strokeColor = "0"; //描边颜色
    public String shadowColor = "0";  //阴影颜色
    public int strokeWidth = 4;  //线宽
    public int shadowWidth = 2; //阴影大小
    public int transparent = 0;  //透明度


    public EleAttributeBean() {

    }

    @Override
    public Object clone() {
        // super.clone copies the fields as they are, so every reference field except textList is
        // shared with the original. Copying textList means editing the clone's list leaves the
        // original's alone. If cloning throws, the error is printed and null is returned.
        EleAttributeBean stu = null;
        try{
            stu = (EleAttributeBean)super.clone();   //浅复制
            if(textList != null) {
                stu.textList = (ArrayList<String>) textList.clone();    //复制动态数组
            }
        }catch(CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return stu;
    }


    @Override
    public boolean equals(@Nullable Object obj) {

        if(!(obj instanceof EleAttributeBean) ){
            return false;
        }
        EleAttributeBean bean = (EleAttributeBean) obj;
        if(bean.isMcEle && isMcEle()){
            if(bean.isLinkage() && isLinkage()){
                return bean.getMcTag().equals(getMcTag());
            } else {
                if(bean.getEleId() == getEleId()){
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            if(!bean.isMcEle && !isMcEle()){
                if(bean.getEleId() == getEleId()){
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }

        }
    }

    /**
     * Cache for get100List; transient keeps it out of Java serialization.
     */
    public transient ArrayList<String> list100;

    /**
     * Gives each frame image (frame time / 0.1) copies, truncated, and at least one copy. For
     * example, frametimes "0.2,0.05" with pngfilenames "a,b" gives [a, a, b]. A non-empty result
     * is cached and returned unchanged on later calls. pngfilenames needs at least as many entries
     * as frametimes, or the index lookup throws. A time that is not a number throws
     * NumberFormatException.
     */
    public ArrayList<String> get100List( ){
        if(list100 != null && list100.size() > 0){
            return list100;
        }
        list100 = new ArrayList<>();
        String[] frameTime = getPngfileTimeList();
        // With no frame times, an empty list is stored, so the next call builds the list again.
        if(frameTime == null){
            return list100;
        }
        String[] imgs = getPngfileNameList();
        float addDelay = 0.1f;
        for(int index=0; index < frameTime.length; index++){
            float frameTime1 = Float.parseFloat(frameTime[index]);
            String img1 = imgs[index];
            int number = (int) (frameTime1 / addDelay);
            if(number == 0){
                list100.add(img1);
            } else {
                for(int i=0; i<number; i++){
                    list100.add(img1);
                }
            }
        }

        return list100;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getColorV() {
        return colorV;
    }

    public void setColorV(String colorV) {
        this.colorV = colorV;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeface() {
        return typeface;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public boolean isTextView() {
        return isTextView;
    }

    public void setTextView(boolean textView) {
        isTextView = textView;
    }

    public boolean isImgFlip() {
        return isImgFlip;
    }

    public void setImgFlip(boolean imgFlip) {
        isImgFlip = imgFlip;
    }

    public ArrayList<String> getTextList() {
        return textList;
    }

    public void setTextList(ArrayList<String> textList) {
        this.textList = textList;
    }

    public boolean isTextPic() {
        return isTextPic;
    }

    public void setTextPic(boolean textPic) {
        isTextPic = textPic;
    }

    public float getScaling() {
        return scaling;
    }

    public void setScaling(float scaling) {
        this.scaling = scaling;
    }

    public boolean isMcEle() {
        return isMcEle;
    }

    public void setMcEle(boolean mcEle) {
        isMcEle = mcEle;
    }

    public long getEleId() {
        return eleId;
    }

    public void setEleId(long eleId) {
        this.eleId = eleId;
    }

    public boolean isMcOpen() {
        return isMcOpen;
    }

    public void setMcOpen(boolean mcOpen) {
        isMcOpen = mcOpen;
    }

    public float getJd() {
        return jd;
    }

    public void setJd(float jd) {
        this.jd = jd;
    }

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

    public int getFramePosition() {
        return framePosition;
    }

    public String[] getPngfileTimeList(){
        // Returns null for null or empty text. String.split drops trailing empty entries, so
        // "0.1,0.2," yields two items.
        if(TextUtils.isEmpty(frametimes)){
            return  null;
        }
        return frametimes.split(",");
    }

    public String[] getPngfileNameList() {
        if(TextUtils.isEmpty(pngfilenames)){
            return null;
        }
       return pngfilenames.split(",");
    }

    /**
     * Sum of the parsed frame times; "0.2,0.05" gives about 0.25. With no times it returns 0.
     */
    public float getTotalTime() {
        String[] fileTiems = getPngfileTimeList();
        if(fileTiems == null || fileTiems.length == 0){
            return 0;
        }
        float total = 0;
        for(String item : fileTiems){
            total += Float.parseFloat(item);
        }
        return total;
    }

    public void setFramePosition(int framePosition) {
        this.framePosition = framePosition;
    }

    public String getPngfilenames() {
        return pngfilenames;
    }

    public void setPngfilenames(String pngfilenames) {
        this.pngfilenames = pngfilenames;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * An MC element counts as linked while it is not open. Only equals uses this to choose mcTag
     * comparison.
     */
    public boolean isLinkage() {
        return isMcEle && !isMcOpen;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public String getTextInitStr() {
        return textInitStr;
    }

    public void setTextInitStr(String textInitStr) {
        this.textInitStr = textInitStr;
    }

    public String getMcTag() {
        return mcTag;
    }

    public void setMcTag(String mcTag) {
        this.mcTag = mcTag;
    }

    public String getFrametimes() {
        return frametimes;
    }

    public void setFrametimes(String frametimes) {
        this.frametimes = frametimes;
    }

    public String getRealText() {
        return realText;
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }

    public int getStrokeIndex() {
        return strokeIndex;
    }

    public void setStrokeIndex(int strokeIndex) {
        this.strokeIndex = strokeIndex;
    }

    public int getShadowFlag() {
        return shadowFlag;
    }

    public void setShadowFlag(int shadowFlag) {
        this.shadowFlag = shadowFlag;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getShadowWidth() {
        return shadowWidth;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public int getTransparent() {
        return transparent;
    }

    public void setTransparent(int transparent) {
        this.transparent = transparent;
    }

    /**
     * Backing field for getRealText and setRealText.
     */
    public String realText;

    @Override
    public String toString() {
        return "EleAttributeBean{" +
                "jd=" + jd +
                ", scaling=" + scaling +
                ", cx=" + cx +
                ", cy=" + cy +
                '}';
    }

}
