/*
 * Wraps one home recommendation response for fastjson. index_rec maps to a single card, index_top
 * to a top list, last_refresh_time to a boxed timestamp, and list to the feed items. Any key
 * missing from the JSON leaves its field null.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HomeRecommendBean extends BaseBean {
    @JSONField(name = "index_rec")
    public HomeRecommendCardBean card;
    @JSONField(name = "last_refresh_time")
    public Long lastRefreshTime;
    @JSONField(name = "index_top")
    public List<HomeRecommendTopBean> top;
    /**
     * Has no JSONField, so the key is "list"; each entry is parsed with HomeItemBean's own
     * mappings.
     */
    public List<HomeItemBean> list;

    public Long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(Long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public List<HomeItemBean> getList() {
        return list;
    }

    public void setList(List<HomeItemBean> list) {
        this.list = list;
    }

    public List<HomeRecommendTopBean> getTop() {
        return top;
    }

    public void setTop(List<HomeRecommendTopBean> top) {
        this.top = top;
    }

    public HomeRecommendCardBean getCard() {
        return card;
    }

    public void setCard(HomeRecommendCardBean card) {
        this.card = card;
    }
}
