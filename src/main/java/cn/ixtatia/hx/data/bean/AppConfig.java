/*
 * Top-level app configuration parsed from JSON, nesting an AdConfigBean, a list of HomeTabBean
 * tabs and an AdPartner block alongside scalar settings. fastjson maps snake_case keys through
 * JSONField and binds the rest by field name. The accessors only pass through the public fields,
 * so anything the JSON omits keeps its Java default.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AppConfig extends BaseBean {

    public String host;
    /**
     * This array is bound from the JSON key "socket". getSocket hands back this same array, so a
     * caller's writes change the stored config.
     */
    public String[] socket;
    @JSONField(name = "pre_image")
    public String preImage;
    public List<HomeTabBean> tab;
    public String star;
    public AdConfigBean ad;
    /**
     * The type is a boxed Long, so an absent key leaves null, not 0, and unboxing it into a long
     * without a null check throws NullPointerException. The same applies to defaultElePkg.
     */
    @JSONField(name = "default_mc_pkg")
    public Long defaultMcPkg;
    @JSONField(name = "default_ele_pkg")
    public Long defaultElePkg;
    /**
     * The type is a primitive int, so a missing key yields 0, which cannot be told apart from an
     * explicit 0; pageSize behaves the same.
     */
    @JSONField(name = "poll_int")
    public int pollInt;
    @JSONField(name = "page_size")
    public int pageSize;
    @JSONField(name = "ad_partner")
    public AdPartner adPartner;

    public AdConfigBean getAd() {
        return ad;
    }

    public AdPartner getAdPartner() {
        return adPartner;
    }

    public Long getDefaultElePkg() {
        return defaultElePkg;
    }

    public Long getDefaultMcPkg() {
        return defaultMcPkg;
    }

    public String getHost() {
        return host;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPollInt() {
        return pollInt;
    }

    public String getPreImage() {
        return preImage;
    }

    public String[] getSocket() {
        return socket;
    }

    public String getStar() {
        return star;
    }

    public List<HomeTabBean> getTab() {
        return tab;
    }

    public void setAd(AdConfigBean ad) {
        this.ad = ad;
    }

    public void setAdPartner(AdPartner adPartner) {
        this.adPartner = adPartner;
    }

    public void setDefaultElePkg(Long defaultElePkg) {
        this.defaultElePkg = defaultElePkg;
    }

    public void setDefaultMcPkg(Long defaultMcPkg) {
        this.defaultMcPkg = defaultMcPkg;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPollInt(int pollInt) {
        this.pollInt = pollInt;
    }

    public void setPreImage(String preImage) {
        this.preImage = preImage;
    }

    public void setSocket(String[] socket) {
        this.socket = socket;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setTab(List<HomeTabBean> tab) {
        this.tab = tab;
    }

    /**
     * It is static, so it can be built without an AppConfig instance, and it does not extend
     * BaseBean. All its fields are strings, and only appId needs a JSONField mapping because the
     * other names match their keys.
     */
    public static class AdPartner {
        public String name;
        public String banner;
        public String flow1;
        public String flow2;
        public String screen;
        @JSONField(name = "app_id")
        public String appId;

        public String getAppId() {
            return appId;
        }

        public String getBanner() {
            return banner;
        }

        public String getFlow1() {
            return flow1;
        }

        public String getFlow2() {
            return flow2;
        }

        public String getName() {
            return name;
        }

        public String getScreen() {
            return screen;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public void setFlow1(String flow1) {
            this.flow1 = flow1;
        }

        public void setFlow2(String flow2) {
            this.flow2 = flow2;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setScreen(String screen) {
            this.screen = screen;
        }
    }
}
