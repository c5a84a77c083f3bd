/*
 * Describes one animation's frame set: PNG file names and per-frame durations held as
 * comma-separated strings, plus an image URL, zip name, tab id and type codes. Getters split those
 * strings on demand. The PNG-name array is cached and cleared by setPngfilenames, while get100List
 * expands both lists into a sequence with one entry per 100 ms. Frame times and PNG names are
 * matched by position, so both strings must list the same frames in the same order. mcid is the
 * only constructor argument.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpResultVO;

import java.io.Serializable;
import java.util.ArrayList;

public class GifInfoBean extends HttpResultVO implements Serializable {

    private long tabid;//: 八个长整型 = 1级标签+2级标签+第4-8位数字, 标签和时间的，格式是什么样的，唯一键,
    public long getTabid() {
        return tabid;
    }
    public void setTabid(long tabid) {
        this.tabid = tabid;
    }

    private String imgurl;//": "/img/userimg/201508/24/20150824113042553.png",
    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    private int eletype;//": 1,                        \\表示MC表示的类型:
    public int getEletype() {
        return eletype;
    }

    public void setEletype(int eletype) {
        this.eletype = eletype;
    }


    private int mcorele;//": 1,            //默认为 0  表示什么类型：  0:表示终端用户第一次随意点击生成的GIF   1：表示发表帖子 2：修改头像 3：修改背景 4:修改昵称，5：抄袭马上更新不能显示,...[ 表示表ele_10] [当为-1时];   -2 修改头像 当为-3发送给好友;
    public int getMcorele() {
        return mcorele;
    }

    public void setMcorele(int mcorele) {
        this.mcorele = mcorele;
    }

    private String gifname;//": "0000003.gif",    //mcorele存储的类型对应的gif的名字
    public String getGifname() {
        return gifname;
    }

    public void setGifname(String gifname) {
        this.gifname = gifname;
    }

    private int mcid;//": "121856152956936", //mc_info表的主键ID
    /**
     * This is the only constructor, so new GifInfoBean() with no argument does not compile.
     */
    public GifInfoBean(int mcid)
    {
        this.mcid = mcid;
    }

    public int getMcid() {
        return mcid;
    }

    public void setMcid(int mcid) {
        this.mcid = mcid;
    }

    private int fpngnum = 0;//": "12",        //整个表情所有png包含组图
    public int getFpngnum() {
        return fpngnum;
    }

    public void setFpngnum(int fpngnum) {
        this.fpngnum = fpngnum;
    }
    private String zipname;
    public String getZipname() {
        return zipname;
    }

    public void setZipname(String zipname) {
        this.zipname = zipname;
    }

    private String pngfilenames;// ": "qdi3m-tfpxo-00001.png,qdi3m-tfpxo-00002.png,qdi3m-tfpxo-00007.png,qdi3m-tfpxo-00008.png,                  #各帧的png名字 ,
    public String getPngfilenames() {
        return pngfilenames;
    }
    /**
     * Returns null when pngfilenames is empty. The split result is cached on first use until
     * setPngfilenames clears it.
     */
    public String[] getPngfilenameList() {
        if(StringUtils.isEmpty(pngfilenames))
            return null;
        if(pngNames==null){
            // String.split drops trailing empty strings, so "a.png,b.png," gives two names.
            pngNames = (pngfilenames.split(","));
        }
        return pngNames;
    }

    public String getPngName(int pos){
        if(StringUtils.isEmpty(pngfilenames))
            return null;
        if(pngNames==null){
            pngNames = (pngfilenames.split(","));
        }
        // A value made only of commas, such as ",", passes the emptiness check but splits to
        // length 0 and so returns null. Otherwise pos must be within the split array.
        if(pngNames.length==0)
            return null;
        return pngNames[pos];
    }

    public void setPngfilenames(String pngfilenames) {
        this.pngfilenames = pngfilenames;
        // Clears the cached split so the next read splits the new string.
        this.pngNames = null;
    }

    private String[] pngNames;

    private String frametimes;//": "300,200,322",       #各帧时长
    public String getFrametimes() {
        return frametimes;
    }

    public String[] getFrametimeList() {
        // Splits afresh on every call; this result is not cached, unlike the PNG names.
        return StringUtils.isEmpty(frametimes) ? null : frametimes.split(",");
    }
    /**
     * Filled by get100List. Neither setter resets it, so once it is non-empty it keeps the frames
     * it was built from.
     */
    ArrayList<String> list100;
    public  ArrayList<String>  get100List() {
        if(list100!=null&&list100.size()>0) return list100;
        list100 = new ArrayList<>();
        String[] frames = getFrametimeList();
        String[] pngFiles = getPngfilenameList();
        // Loops over the frame times and reads PNG names at the same index, so pngfilenames needs
        // at least as many entries as frametimes.
        for(int i=0;i<frames.length;i++){
            int frameTime = Integer.parseInt(frames[i]);
            String file = pngFiles[i];
            // Integer division: 300 ms gives 3 copies and 250 gives 2, while anything under 100
            // still gets one copy. With "300,50" and "a.png,b.png" the list is a, a, a, b.
            int k = frameTime/100;
            if(k ==0)
                list100.add(file);
            else {
                for(int j=0;j<k;j++){
                    list100.add(file);
                }
            }
        }
        return list100;
    }

    public int getTotalTime(){
        // Sums every frame time, so "300,200,322" gives 822, and empty frametimes gives 0.
        // Integer.parseInt throws on any entry that is not a plain integer, including one padded
        // with spaces.
        int t =0;
        String[] list = getFrametimeList();
        if(list ==null||list.length ==0) return t;
        for(String time:list){
            t = t+Integer.parseInt(time);
        }
        return t;
    }

    public void setFrametimes(String frametimes) {
        this.frametimes = frametimes;
    }
}
