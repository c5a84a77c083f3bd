package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import java.util.List;

/**
 * One page of a painting subject's works, with the total number of works.
 */
public class SubjectRecommendBean extends BaseBean {
    public int count;
    public List<HomeItemBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<HomeItemBean> getList() {
        return list;
    }

    public void setList(List<HomeItemBean> list) {
        this.list = list;
    }
}
