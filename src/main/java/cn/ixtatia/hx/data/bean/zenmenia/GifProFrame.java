/*
 * One frame of an animation, made of a list of placed elements and a delay. The delay starts at
 * 100, and the getter also maps 0 to 100, so setDelayTime(0) reads back as 100.
 */
package cn.ixtatia.hx.data.bean.zenmenia;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import java.util.List;

public class GifProFrame extends BaseBean {
    public int delayTime = 100;
    public List<EleAttributeBean> mEleList;// 元素集


    public int getDelayTime() {
        if(delayTime == 0){
            return 100;
        }
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public List<EleAttributeBean> getmEleList() {
        return mEleList;
    }

    public void setmEleList(List<EleAttributeBean> mEleList) {
        this.mEleList = mEleList;
    }
}
