/*
 * One frame of a GIF being made. It holds the id it belongs to (mcid), the frame's image path, its
 * position on the editing screen and its delay.
 */
package cn.ixtatia.hx.data.bean.zenmenia;

import cn.ixtatia.hx.data.bean.base.BaseBean;

public class GifFrame extends BaseBean {
    public long mcid;
    public String imagePath;
    public int position; //制作界面的第position帧
    public int delayTime;


    public int getDelayTime() {
        // An unset delay of 0 reads as 100; any other value, negative ones included, is returned
        // unchanged.
        if(delayTime == 0){
            return 100;
        }
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getMcid() {
        return mcid;
    }

    public void setMcid(long mcid) {
        this.mcid = mcid;
    }

}
