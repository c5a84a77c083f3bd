/*
 * Holds one frame of a GIF plan: its delay in milliseconds (default 100), a public selection flag
 * and the list of element beans drawn in that frame. It is Serializable so the plan can be saved
 * along with it.
 */
package cn.ixtatia.hx.bean.gif;

import java.io.Serializable;
import java.util.ArrayList;

public class GifPlanFrameJsonBean implements Serializable{
	 /**
     * 间隔时间， 单位 毫秒
     */
    private int delayTime = 100;

    /**
     * Converts milliseconds to seconds, so 100 becomes 0.1f and 250 becomes 0.25f.
     */
    public float getFloatInterval() {
        return delayTime / 1000.0F;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public boolean isSelect = false;

 

    private ArrayList<GifPlanEleJsonBean> list = new ArrayList<GifPlanEleJsonBean>();



    public ArrayList<GifPlanEleJsonBean> getList()
    {
        return list;
    }


    /**
     * Replaces the list reference outright. Passing null makes getList return null.
     */
    public void setList(ArrayList<GifPlanEleJsonBean> list1)
    {
        list = list1;
    }

}
