/*
 * Server response listing ads: besides the HttpResultVO fields it holds a list of item entries.
 * Each entry carries text, picurl and picurl2, a gototype with gotourl or gotoid, sort, w and h
 * values and an isonline flag. Items compare by adid and gototype, and getGotourl adds an http
 * scheme when the value is read.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpResultVO;

import java.io.Serializable;
import java.util.List;

public class ADBean extends HttpResultVO {

    /**
     * Null until setList is called.
     */
    private List<item> list;

    public List<item> getList() {
        return list;
    }

    public void setList(List<item> list) {
        this.list = list;
    }

    /**
     * An inner, non-static class, so creating an item needs an ADBean instance.
     */
    public class item implements Serializable{
        private int picortext;

        public int getIsonline() {
            return isonline;
        }

        public void setIsonline(int isonline) {
            this.isonline = isonline;
        }

        private int isonline=0;

        private String text;

        private int gototype;

        private String picurl;

        private String picurl2;

        private String gotourl;

        private String gotoid;
        private int sort;
        private int adid;
        private int w;
        private int h;

        public int getAdid() {
            return adid;
        }

        public void setAdid(int adid) {
            this.adid = adid;
        }

        @Override
        public boolean equals(Object o) {
            // Matches on adid, gototype and getPicortext; an argument that is not an item falls to
            // Object.equals, which compares identity and so gives false.
            if(o instanceof item){
                return getAdid()==((item) o).getAdid()
                        && getGototype()==((item) o).getGototype()
                        && getPicortext()==((item) o).getPicortext();
            }
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            // Mixes the same three values as equals, so equal items hash alike: adid 5 and
            // gototype 2 give (31*5+2)*31+1 = 4868.
            return (31 * getAdid() + getGototype()) * 31 + getPicortext();
        }

        /**
         * Returns 1 whatever picortext was set to, so equals and hashCode in practice differ only
         * by adid and gototype.
         */
        public int getPicortext(){
            return 1;
        }

        public void setPicortext(int picortext) {
            this.picortext = picortext;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getPicurl2() {
            return picurl2;
        }

        public void setPicurl2(String picurl2) {
            this.picurl2 = picurl2;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getGototype() {
            return gototype;
        }

        public void setGototype(int gototype) {
            this.gototype = gototype;
        }

        /**
         * A null or empty value, as StringUtils.isEmpty judges it, comes back as is. The scheme
         * test looks anywhere in the string, not just at its start, and only the returned value
         * changes while the field keeps what was set.
         */
        public String getGotourl() {
            // prefix the scheme when the url has none
            return StringUtils.isEmpty(gotourl) ? gotourl
                    : gotourl.contains("http://") || gotourl.contains("https://") ? gotourl : "http://" + gotourl;
        }

        public void setGotourl(String gotourl) {
            this.gotourl = gotourl;
        }

        public String getGotoid() {
            return gotoid;
        }

        public void setGotoid(String gotoid) {
            this.gotoid = gotoid;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }
    }
}
