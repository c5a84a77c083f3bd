/*
 * Holds the follow and message counts and a last-refresh time as Fastjson reads them;
 * last_refresh_time is mapped through @JSONField and the other keys match the field names.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

public class CountBean extends BaseBean {

    public Integer follow;
    /**
     * All three fields are boxed, so a key missing from the JSON leaves null rather than 0. Unbox
     * them only after a null check.
     */
    @JSONField(name = "last_refresh_time")
    public Long    lastRefreshTime;
    public Integer message;

    public Integer getFollow() {
        return follow;
    }

    public Long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public Integer getMessage() {
        return message;
    }

    public void setFollow(Integer follow) {
        this.follow = follow;
    }

    public void setLastRefreshTime(Long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public void setMessage(Integer message) {
        this.message = message;
    }
}
