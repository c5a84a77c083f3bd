/*
 * Stores a long lastOpenTime and an int count, set through the two-argument constructor or the
 * setters; the no-argument constructor leaves both at zero.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

public class UserStarBean extends BaseBean {
    public long lastOpenTime;
    public int count;

    public UserStarBean() {
    }

    public UserStarBean(long lastOpenTime,
                        int count) {
        this.lastOpenTime = lastOpenTime;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public long getLastOpenTime() {
        return lastOpenTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastOpenTime(long lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }
}
