/*
 * Holds one material package's listing data as public fields with matching getters and setters,
 * plus two ad objects and two favourite flags. The ad objects and flags are marked transient, so
 * Java serialization leaves them out. Two beans count as equal when their packageId values are
 * equal, whatever the other fields hold. The full constructor fills the persisted fields, and the
 * ad references and flags are set afterwards through their setters.
 */
package cn.ixtatia.hx.data.bean;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * 素材包entity对象
 */
public class PackageBean extends BaseBean {

    /**
     * Boxed Long, so it is null on a bean made with the no-argument constructor until it is set.
     * Equals calls packageId.equals on the receiver and throws NullPointerException while it is
     * null.
     */
    public Long packageId;
    public String packageTitle;
    public String packageDesc;
    public String packageIco;
    public String packageImageUrl;
    public int packageFavNum;
    public int packageUseNum;
    public int packagePicNum;
    public String packageAuthor;
    public int packageAuthorId; // 作者ID
    public int packageSort;    // 排序
    /**
     * 发布时间
     */
    @JSONField(name = "pkgpubtime")
    public String pkgPubTime;

    /**
     * Independent of isCollect below; no code here keeps the two flags in step, so setting one
     * leaves the other unchanged.
     */
    public transient boolean pkgIsfav; // 此文集是否收藏
    public int mcorele;
    /**
     * Transient, so Java serialization drops this view and a deserialized bean comes back with
     * null here.
     */
    public transient NativeExpressADView nativeAD; // 广点通广告
    public transient TTNativeExpressAd ttNativeExpressAd; // 穿山甲广告
    public transient boolean isCollect; // 文集是否收藏 标识

    /**
     * Leaves every field at its Java default: numbers 0, flags false, references null.
     */
    public PackageBean() {
    }

    /**
     * Copies the thirteen persisted values one to one; nativeAD, ttNativeExpressAd, pkgIsfav and
     * isCollect keep their defaults of null and false.
     */
    public PackageBean(Long packageId, String packageTitle, String packageDesc, String packageIco, String packageImageUrl, int packageFavNum, int packageUseNum,
                       int packagePicNum, String packageAuthor, int packageAuthorId, int packageSort, String pkgPubTime, int mcorele) {
        this.packageId = packageId;
        this.packageTitle = packageTitle;
        this.packageDesc = packageDesc;
        this.packageIco = packageIco;
        this.packageImageUrl = packageImageUrl;
        this.packageFavNum = packageFavNum;
        this.packageUseNum = packageUseNum;
        this.packagePicNum = packagePicNum;
        this.packageAuthor = packageAuthor;
        this.packageAuthorId = packageAuthorId;
        this.packageSort = packageSort;
        this.pkgPubTime = pkgPubTime;
        this.mcorele = mcorele;
    }

    /**
     * Compares only packageId through Long.equals, so beans with packageId 7 and different titles
     * are equal, while a null packageId on the argument gives false. Any argument that is not a
     * PackageBean, null included, returns false.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof PackageBean) {
            PackageBean upload = (PackageBean) obj;
            return this.packageId.equals(upload.getPackageId());
        }
        return false;
    }

    public int getMcorele() {
        return mcorele;
    }

    public NativeExpressADView getNativeAD() {
        return nativeAD;
    }

    public String getPackageAuthor() {
        return packageAuthor;
    }

    public int getPackageAuthorId() {
        return packageAuthorId;
    }

    public String getPackageDesc() {
        return packageDesc;
    }

    public int getPackageFavNum() {
        return packageFavNum;
    }

    public String getPackageIco() {
        return packageIco;
    }

    /**
     * Returns the boxed value, so a caller that unboxes it into a long throws NullPointerException
     * while it is unset.
     */
    public Long getPackageId() {
        return packageId;
    }

    public String getPackageImageUrl() {
        return packageImageUrl;
    }

    public int getPackagePicNum() {
        return packagePicNum;
    }

    public int getPackageSort() {
        return packageSort;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public int getPackageUseNum() {
        return packageUseNum;
    }

    public String getPkgPubTime() {
        return pkgPubTime;
    }

    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public boolean isPkgIsfav() {
        return pkgIsfav;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public void setMcorele(int mcorele) {
        this.mcorele = mcorele;
    }

    public void setNativeAD(NativeExpressADView nativeAD) {
        this.nativeAD = nativeAD;
    }

    public void setPackageAuthor(String packageAuthor) {
        this.packageAuthor = packageAuthor;
    }

    public void setPackageAuthorId(int packageAuthorId) {
        this.packageAuthorId = packageAuthorId;
    }

    public void setPackageDesc(String packageDesc) {
        this.packageDesc = packageDesc;
    }

    public void setPackageFavNum(int packageFavNum) {
        this.packageFavNum = packageFavNum;
    }

    public void setPackageIco(String packageIco) {
        this.packageIco = packageIco;
    }

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public void setPackageImageUrl(String packageImageUrl) {
        this.packageImageUrl = packageImageUrl;
    }

    public void setPackagePicNum(int packagePicNum) {
        this.packagePicNum = packagePicNum;
    }

    public void setPackageSort(int packageSort) {
        this.packageSort = packageSort;
    }

    public void setPackageTitle(String packageTitle) {
        this.packageTitle = packageTitle;
    }

    public void setPackageUseNum(int packageUseNum) {
        this.packageUseNum = packageUseNum;
    }

    public void setPkgIsfav(boolean pkgIsfav) {
        this.pkgIsfav = pkgIsfav;
    }

    public void setPkgPubTime(String pkgPubTime) {
        this.pkgPubTime = pkgPubTime;
    }

    public void setTtNativeExpressAd(TTNativeExpressAd ttNativeExpressAd) {
        this.ttNativeExpressAd = ttNativeExpressAd;
    }
}
