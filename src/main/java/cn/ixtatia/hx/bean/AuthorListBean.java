/*
 * Server response carrying a list of AuthorBean entries. Each entry holds authorid, authorico,
 * authorname, authordesc, type and hxappid. It also holds a set of link and contact strings and a
 * list of ToolsPkgBean.toolPkgBean entries. Every getter returns the stored value except
 * getAuthorico, which passes the icon through Util.getWebpUrl.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpResultVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthorListBean extends HttpResultVO {

    /**
     * Package-private and null until setList is called, unlike the nested list, which starts
     * empty.
     */
    List<AuthorBean> list;

    public List<AuthorBean> getList() {
        return list;
    }

    public void setList(List<AuthorBean> list) {
        this.list = list;
    }

    /**
     * An inner, non-static class, so an AuthorBean can only be created through an AuthorListBean
     * instance.
     */
    public class AuthorBean implements Serializable{
        /**
         * The id and type are kept as strings, not numbers.
         */
        String authorid;
        String authorico;
        String authordesc;
        String authorname;
        String type;
        String hxappid;
        /**
         * Starts as an empty ArrayList, so getList returns an empty list rather than null unless
         * setList replaces it with null.
         */
        List<ToolsPkgBean.toolPkgBean> list=new ArrayList<>();

        /**
         * These fields are stored and returned unchanged, with no checks or formatting.
         */
        String desc;
        String adimgurl;
        String adurl;
        String sinaweibo;
        String homeurl;
        String qq;
        String weixin;
        String taobao;
        String otherinfo;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getAdimgurl() {
            return adimgurl;
        }

        public void setAdimgurl(String adimgurl) {
            this.adimgurl = adimgurl;
        }

        public String getAdurl() {
            return adurl;
        }

        public void setAdurl(String adurl) {
            this.adurl = adurl;
        }

        public String getSinaweibo() {
            return sinaweibo;
        }

        public void setSinaweibo(String sinaweibo) {
            this.sinaweibo = sinaweibo;
        }

        public String getHomeurl() {
            return homeurl;
        }

        public void setHomeurl(String homeurl) {
            this.homeurl = homeurl;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getWeixin() {
            return weixin;
        }

        public void setWeixin(String weixin) {
            this.weixin = weixin;
        }

        public String getTaobao() {
            return taobao;
        }

        public void setTaobao(String taobao) {
            this.taobao = taobao;
        }

        public String getOtherinfo() {
            return otherinfo;
        }

        public void setOtherinfo(String otherinfo) {
            this.otherinfo = otherinfo;
        }

        public String getAuthorid() {
            return authorid;
        }

        public void setAuthorid(String authorid) {
            this.authorid = authorid;
        }

        /**
         * Returns the icon as rewritten by Util.getWebpUrl, not the raw stored string. Because
         * setAuthorico stores the raw value, a get after a set need not echo the input.
         */
        public String getAuthorico() {
            return Util.getWebpUrl(authorico);
        }

        public void setAuthorico(String authorico) {
            this.authorico = authorico;
        }

        public String getAuthordesc() {
            return authordesc;
        }

        public void setAuthordesc(String authordesc) {
            this.authordesc = authordesc;
        }

        public String getAuthorname() {
            return authorname;
        }

        public void setAuthorname(String authorname) {
            this.authorname = authorname;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getHxappid() {
            return hxappid;
        }

        public void setHxappid(String hxappid) {
            this.hxappid = hxappid;
        }

        /**
         * Hands out the stored list itself, so changes made through it change this bean.
         */
        public List<ToolsPkgBean.toolPkgBean> getList() {
            return list;
        }

        public void setList(List<ToolsPkgBean.toolPkgBean> list) {
            this.list = list;
        }
    }
}
