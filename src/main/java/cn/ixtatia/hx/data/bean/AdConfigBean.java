/*
 * Carries ad settings parsed from JSON: two app-level strings plus five AdPlanBean slots, one per
 * placement key, each holding a rule number and one ad string per network. The fields are public
 * and also have plain accessors, so fastjson can fill them either way. A placement that is absent
 * from the JSON stays null, so callers must check each slot before reading it.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

public class AdConfigBean extends BaseBean {
    @JSONField(name = "tencent_app")
    public String tencentApp;
    @JSONField(name = "toutiao_app")
    public String toutiaoApp;
    /**
     * Unlike the other four slots it has no JSONField annotation, so it binds the JSON key
     * "screen" directly.
     */
    public AdPlanBean screen;
    @JSONField(name = "detail_flow")
    public AdPlanBean detailFlow;
    @JSONField(name = "pkg_flow")
    public AdPlanBean pkgFlow;
    @JSONField(name = "publish_flow")
    public AdPlanBean publishFlow;
    @JSONField(name = "index_flow")
    public AdPlanBean indexFlow;

    public AdPlanBean getDetailFlow() {
        return detailFlow;
    }

    public AdPlanBean getIndexFlow() {
        return indexFlow;
    }

    public AdPlanBean getPkgFlow() {
        return pkgFlow;
    }

    public AdPlanBean getPublishFlow() {
        return publishFlow;
    }

    public AdPlanBean getScreen() {
        return screen;
    }

    public String getTencentApp() {
        return tencentApp;
    }

    public String getToutiaoApp() {
        return toutiaoApp;
    }

    public void setDetailFlow(AdPlanBean detailFlow) {
        this.detailFlow = detailFlow;
    }

    public void setIndexFlow(AdPlanBean indexFlow) {
        this.indexFlow = indexFlow;
    }

    public void setPkgFlow(AdPlanBean pkgFlow) {
        this.pkgFlow = pkgFlow;
    }

    public void setPublishFlow(AdPlanBean publishFlow) {
        this.publishFlow = publishFlow;
    }

    public void setScreen(AdPlanBean screen) {
        this.screen = screen;
    }

    public void setTencentApp(String tencentApp) {
        this.tencentApp = tencentApp;
    }

    public void setToutiaoApp(String toutiaoApp) {
        this.toutiaoApp = toutiaoApp;
    }

    /**
     * It is static, so the deserializer can build it without an outer instance; unlike the outer
     * class it does not extend BaseBean.
     */
    public static class AdPlanBean {
        /**
         * The field is primitive, so a plan whose JSON omits "rule" reads as 0 rather than null.
         */
        public int rule;
        @JSONField(name = "tencent_ad")
        public String tencentAd;
        @JSONField(name = "toutiao_ad")
        public String toutiaoAd;

        public int getRule() {
            return rule;
        }

        public String getTencentAd() {
            return tencentAd;
        }

        public String getToutiaoAd() {
            return toutiaoAd;
        }

        public void setRule(int rule) {
            this.rule = rule;
        }

        public void setTencentAd(String tencentAd) {
            this.tencentAd = tencentAd;
        }

        public void setToutiaoAd(String toutiaoAd) {
            this.toutiaoAd = toutiaoAd;
        }
    }
}
