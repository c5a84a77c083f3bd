/*
 * Carries one record of named text entries and two image fields as Fastjson reads them. No field
 * has a @JSONField mapping, so each one takes the JSON key of the same name. Every field is public
 * and has a plain getter and setter with no logic, so reading the field or calling its accessor
 * returns the same value.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

public class DivineGuaBean extends BaseBean {

    /**
     * This is typed Object, so any JSON value type is accepted and kept in whatever form Fastjson
     * parses it to. Check its runtime type before using it.
     */
    public Object delete_time;
    /**
     * Kept as text, so compare ids with equals rather than ==.
     */
    public String id;
    public String name;
    public String image_small;
    public String image_big;
    public String name2;
    public String poem;
    public String guaci;
    public String num_replace;
    public String texing;
    public String guaci2;
    public String meaning;
    public String xunren;
    public String maimai;
    public String qiushi;
    public String yunshi;
    public String hunlian;
    public String jiayun;
    public String kaiye;
    public String waichu;
    public String gaihang;
    public String jibing;
    public String zhouzhuan;
    public String zinv;
    public String qiuming;
    public String kaoshi;
    public String shiye;
    /**
     * Shares the Object type of delete_time; these two are the only fields that are not String.
     */
    public Object update_time;
    public String jingshang;
    public String taiyun;
    public String shiwu;
    public String dengren;
    public String susong;
    public String jixong;
    public String jie;
    public String juece;
    public String zhu;

    /**
     * Accessors are sorted alphabetically rather than in field order. Their names keep the
     * underscores, so the bean property names match the fields and the JSON keys.
     */
    public Object getDelete_time() {
        return delete_time;
    }

    public String getDengren() {
        return dengren;
    }

    public String getGaihang() {
        return gaihang;
    }

    public String getGuaci() {
        return guaci;
    }

    public String getGuaci2() {
        return guaci2;
    }

    public String getHunlian() {
        return hunlian;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored value unchanged, with no fallback when it is null or empty.
     */
    public String getImage_big() {
        return image_big;
    }

    public String getImage_small() {
        return image_small;
    }

    public String getJiayun() {
        return jiayun;
    }

    public String getJibing() {
        return jibing;
    }

    public String getJie() {
        return jie;
    }

    public String getJingshang() {
        return jingshang;
    }

    public String getJixong() {
        return jixong;
    }

    public String getJuece() {
        return juece;
    }

    public String getKaiye() {
        return kaiye;
    }

    public String getKaoshi() {
        return kaoshi;
    }

    public String getMaimai() {
        return maimai;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getName() {
        return name;
    }

    public String getName2() {
        return name2;
    }

    public String getNum_replace() {
        return num_replace;
    }

    public String getPoem() {
        return poem;
    }

    public String getQiuming() {
        return qiuming;
    }

    public String getQiushi() {
        return qiushi;
    }

    public String getShiwu() {
        return shiwu;
    }

    public String getShiye() {
        return shiye;
    }

    public String getSusong() {
        return susong;
    }

    public String getTaiyun() {
        return taiyun;
    }

    public String getTexing() {
        return texing;
    }

    public Object getUpdate_time() {
        return update_time;
    }

    public String getWaichu() {
        return waichu;
    }

    public String getXunren() {
        return xunren;
    }

    public String getYunshi() {
        return yunshi;
    }

    public String getZhouzhuan() {
        return zhouzhuan;
    }

    public String getZhu() {
        return zhu;
    }

    public String getZinv() {
        return zinv;
    }

    /**
     * Setters only assign the value: nothing is checked or trimmed, so nulls and empty strings are
     * stored as given.
     */
    public void setDelete_time(Object delete_time) {
        this.delete_time = delete_time;
    }

    public void setDengren(String dengren) {
        this.dengren = dengren;
    }

    public void setGaihang(String gaihang) {
        this.gaihang = gaihang;
    }

    public void setGuaci(String guaci) {
        this.guaci = guaci;
    }

    public void setGuaci2(String guaci2) {
        this.guaci2 = guaci2;
    }

    public void setHunlian(String hunlian) {
        this.hunlian = hunlian;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_big(String image_big) {
        this.image_big = image_big;
    }

    public void setImage_small(String image_small) {
        this.image_small = image_small;
    }

    public void setJiayun(String jiayun) {
        this.jiayun = jiayun;
    }

    public void setJibing(String jibing) {
        this.jibing = jibing;
    }

    public void setJie(String jie) {
        this.jie = jie;
    }

    public void setJingshang(String jingshang) {
        this.jingshang = jingshang;
    }

    public void setJixong(String jixong) {
        this.jixong = jixong;
    }

    public void setJuece(String juece) {
        this.juece = juece;
    }

    public void setKaiye(String kaiye) {
        this.kaiye = kaiye;
    }

    public void setKaoshi(String kaoshi) {
        this.kaoshi = kaoshi;
    }

    public void setMaimai(String maimai) {
        this.maimai = maimai;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public void setNum_replace(String num_replace) {
        this.num_replace = num_replace;
    }

    public void setPoem(String poem) {
        this.poem = poem;
    }

    public void setQiuming(String qiuming) {
        this.qiuming = qiuming;
    }

    public void setQiushi(String qiushi) {
        this.qiushi = qiushi;
    }

    public void setShiwu(String shiwu) {
        this.shiwu = shiwu;
    }

    public void setShiye(String shiye) {
        this.shiye = shiye;
    }

    public void setSusong(String susong) {
        this.susong = susong;
    }

    public void setTaiyun(String taiyun) {
        this.taiyun = taiyun;
    }

    public void setTexing(String texing) {
        this.texing = texing;
    }

    public void setUpdate_time(Object update_time) {
        this.update_time = update_time;
    }

    public void setWaichu(String waichu) {
        this.waichu = waichu;
    }

    public void setXunren(String xunren) {
        this.xunren = xunren;
    }

    public void setYunshi(String yunshi) {
        this.yunshi = yunshi;
    }

    public void setZhouzhuan(String zhouzhuan) {
        this.zhouzhuan = zhouzhuan;
    }

    public void setZhu(String zhu) {
        this.zhu = zhu;
    }

    public void setZinv(String zinv) {
        this.zinv = zinv;
    }
}
