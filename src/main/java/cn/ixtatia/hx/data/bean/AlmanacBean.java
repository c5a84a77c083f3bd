/*
 * Holds one day's record parsed from JSON: string and list fields for the day, two RiChongBean
 * values, and twelve TBean entries kept in fields t23, t1, t3 through t21. Those twelve entries
 * can only be reached by index after prepareShichen copies them into shichenList in a fixed order,
 * and getShichen reads that list. Code that fills the fields must therefore call prepareShichen
 * once, after all twelve are set and before any getShichen call. Otherwise lookups return null or
 * stale entries.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class AlmanacBean extends BaseBean {

    public String date;
    public String zhiri;
    public String gongli;
    public String nongli;
    /**
     * This stays null when the JSON has no such key; the same holds for nayin and every other
     * object field here.
     */
    public List<String> ganzhi;
    public String xingzuo;
    public String sheng12;
    public String yi;
    public String ji;

    public String jsyq;

    public String tszf;

    public RiChongBean chong;
    public RiChongBean ri;

    /**
     * The field is primitive, so a missing key reads as 0, never null.
     */
    public int id;
    public String pzbj;
    public String chongsha;
    public List<String> nayin;
    public String jrhh;
    public String jieqi24;

    /**
     * There is one TBean per key, named by the odd numbers from 1 to 23. prepareShichen fixes each
     * one's position in shichenList, starting with this one at index 0.
     */
    public TBean t23;
    public TBean t1;
    public TBean t3;
    public TBean t5;
    public TBean t7;
    public TBean t9;
    public TBean t11;
    public TBean t13;
    public TBean t15;
    public TBean t17;
    public TBean t19;
    public TBean t21;

    /**
     * The list is created empty with the object and filled only by prepareShichen; no setter
     * exists for it.
     */
    public List<TBean> shichenList = new ArrayList<>();

    public RiChongBean getChong() {
        return chong;
    }

    public String getChongsha() {
        return chongsha;
    }

    public String getDate() {
        return date;
    }

    public List<String> getGanzhi() {
        return ganzhi;
    }

    public String getGongli() {
        return gongli;
    }

    public int getId() {
        return id;
    }

    public String getJi() {
        return ji;
    }

    public String getJieqi24() {
        return jieqi24;
    }

    public String getJrhh() {
        return jrhh;
    }

    public String getJsyq() {
        return jsyq;
    }

    public List<String> getNayin() {
        return nayin;
    }

    public String getNongli() {
        return nongli;
    }

    public String getPzbj() {
        return pzbj;
    }

    public RiChongBean getRi() {
        return ri;
    }

    public String getSheng12() {
        return sheng12;
    }

    /**
     * The bounds check uses size only: any index at or past the end returns null. Before
     * prepareShichen, every call with h >= 0 therefore returns null. After one call, h = 0 gives
     * t23, 1 gives t1 and 11 gives t21. A negative h is not caught, and ArrayList.get then throws
     * IndexOutOfBoundsException. An in-range slot can still hold null if its field was never set.
     */
    public TBean getShichen(int h) {
        if (h < shichenList.size()) {
            return shichenList.get(h);
        }
        return null;
    }

    /**
     * Returns the live list rather than a copy, so a caller that adds or removes entries shifts
     * the indexes that getShichen uses.
     */
    public List<TBean> getShichenList() {
        return shichenList;
    }

    public TBean getT1() {
        return t1;
    }

    public TBean getT11() {
        return t11;
    }

    public TBean getT13() {
        return t13;
    }

    public TBean getT15() {
        return t15;
    }

    public TBean getT17() {
        return t17;
    }

    public TBean getT19() {
        return t19;
    }

    public TBean getT21() {
        return t21;
    }

    public TBean getT23() {
        return t23;
    }

    public TBean getT3() {
        return t3;
    }

    public TBean getT5() {
        return t5;
    }

    public TBean getT7() {
        return t7;
    }

    public TBean getT9() {
        return t9;
    }

    public String getTszf() {
        return tszf;
    }

    public String getXingzuo() {
        return xingzuo;
    }

    public String getYi() {
        return yi;
    }

    public String getZhiri() {
        return zhiri;
    }

    /**
     * Appends without clearing first, so each call adds twelve more entries and a second call
     * leaves 24. getShichen with 0 to 11 still sees the first batch, which may be outdated if the
     * fields changed between calls. Fields that are still null at call time are added as null
     * entries.
     */
    public void prepareShichen() {
        shichenList.add(t23);
        shichenList.add(t1);
        shichenList.add(t3);
        shichenList.add(t5);
        shichenList.add(t7);
        shichenList.add(t9);
        shichenList.add(t11);
        shichenList.add(t13);
        shichenList.add(t15);
        shichenList.add(t17);
        shichenList.add(t19);
        shichenList.add(t21);
    }

    public void setChong(RiChongBean chong) {
        this.chong = chong;
    }

    public void setChongsha(String chongsha) {
        this.chongsha = chongsha;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGanzhi(List<String> ganzhi) {
        this.ganzhi = ganzhi;
    }

    public void setGongli(String gongli) {
        this.gongli = gongli;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public void setJieqi24(String jieqi24) {
        this.jieqi24 = jieqi24;
    }

    public void setJrhh(String jrhh) {
        this.jrhh = jrhh;
    }

    public void setJsyq(String jsyq) {
        this.jsyq = jsyq;
    }

    public void setNayin(List<String> nayin) {
        this.nayin = nayin;
    }

    public void setNongli(String nongli) {
        this.nongli = nongli;
    }

    public void setPzbj(String pzbj) {
        this.pzbj = pzbj;
    }

    public void setRi(RiChongBean ri) {
        this.ri = ri;
    }

    public void setSheng12(String sheng12) {
        this.sheng12 = sheng12;
    }

    public void setT1(TBean t1) {
        this.t1 = t1;
    }

    public void setT11(TBean t11) {
        this.t11 = t11;
    }

    public void setT13(TBean t13) {
        this.t13 = t13;
    }

    public void setT15(TBean t15) {
        this.t15 = t15;
    }

    public void setT17(TBean t17) {
        this.t17 = t17;
    }

    public void setT19(TBean t19) {
        this.t19 = t19;
    }

    public void setT21(TBean t21) {
        this.t21 = t21;
    }

    public void setT23(TBean t23) {
        this.t23 = t23;
    }

    public void setT3(TBean t3) {
        this.t3 = t3;
    }

    public void setT5(TBean t5) {
        this.t5 = t5;
    }

    public void setT7(TBean t7) {
        this.t7 = t7;
    }

    public void setT9(TBean t9) {
        this.t9 = t9;
    }

    public void setTszf(String tszf) {
        this.tszf = tszf;
    }

    public void setXingzuo(String xingzuo) {
        this.xingzuo = xingzuo;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public void setZhiri(String zhiri) {
        this.zhiri = zhiri;
    }

    /**
     * Static nested type used for each of the twelve entries. Its two RiChongBean fields, shi and
     * chong, have the same name-and-image shape as the day-level ones.
     */
    public static class TBean extends BaseBean {
        public RiChongBean shi;
        public String cs;
        public String cx;
        public String js;
        public String jx;
        public RiChongBean chong;
        public String sj;
        public String sy;
        public String sz;
        public String xs;
        public String zc;

        public RiChongBean getChong() {
            return chong;
        }

        public String getCs() {
            return cs;
        }

        public String getCx() {
            return cx;
        }

        public String getJs() {
            return js;
        }

        public String getJx() {
            return jx;
        }

        public RiChongBean getShi() {
            return shi;
        }

        public String getSj() {
            return sj;
        }

        public String getSy() {
            return sy;
        }

        public String getSz() {
            return sz;
        }

        public String getXs() {
            return xs;
        }

        public String getZc() {
            return zc;
        }

        public void setChong(RiChongBean chong) {
            this.chong = chong;
        }

        public void setCs(String cs) {
            this.cs = cs;
        }

        public void setCx(String cx) {
            this.cx = cx;
        }

        public void setJs(String js) {
            this.js = js;
        }

        public void setJx(String jx) {
            this.jx = jx;
        }

        public void setShi(RiChongBean shi) {
            this.shi = shi;
        }

        public void setSj(String sj) {
            this.sj = sj;
        }

        public void setSy(String sy) {
            this.sy = sy;
        }

        public void setSz(String sz) {
            this.sz = sz;
        }

        public void setXs(String xs) {
            this.xs = xs;
        }

        public void setZc(String zc) {
            this.zc = zc;
        }
    }

    /**
     * Pairs a name string with an image string; it is reused by the day-level fields ri and chong
     * and by each TBean.
     */
    public static class RiChongBean extends BaseBean {
        public String name;
        public String image;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
