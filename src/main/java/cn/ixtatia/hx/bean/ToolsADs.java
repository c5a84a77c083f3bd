/*
 * Holds a list of AD entries as an HttpResultVO result. Each entry carries a picture-or-text
 * choice, a picture URL, text, a jump type with its URL and id, and a sort value. getPicurl passes
 * the stored URL through Util.getWebpUrl on every read, so callers receive that helper's result
 * rather than the raw string.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpResultVO;

import java.util.List;

public class ToolsADs extends HttpResultVO {
    /**
     * Null until setList runs; the list is stored and returned by reference.
     */
    private List<AD> list;

    public List<AD> getList() {
        return list;
    }

    public void setList(List<AD> list) {
        this.list = list;
    }

    /**
     * A static nested class, so an AD can be created without any ToolsADs instance.
     */
    public static class AD extends BaseBean {
        private int picortext; // 图或文
        private String picurl; // 图片url
        private String text; // 文字
        private int gototype; // 跳转类型
        private String gotourl; // 跳转URL
        private String gotoid; // 应用ID
        /**
         * Stored only; nothing in this class orders the list by it.
         */
        private int sort;

        public int getPicortext() {
            return picortext;
        }

        public void setPicortext(int picortext) {
            this.picortext = picortext;
        }

        public String getPicurl() {
            // Runs Util.getWebpUrl on each call, so what comes back need not be the string given
            // to setPicurl.
            return Util.getWebpUrl(picurl);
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

        public String getGotourl() {
            return gotourl;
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
    }
}
