/*
 * Keeps app settings as static getter and setter pairs, each reading or writing one fixed key
 * through PreferenceUtil and passing a default for when nothing is stored. The two server address
 * getters differ: they can fall back to the hx.server system property or to a built-in default,
 * with trailing slashes stripped. The class holds no mutable state of its own. Only the item-count
 * pair checks its Context for null; every other accessor passes it straight to PreferenceUtil.
 */
package cn.ixtatia.hx.util.http.fromHx;

import android.content.Context;
import android.text.TextUtils;

public class SettingUtil {
    public static final String SERVER_ADDRESS = "http://open.app-server.example";
    /**
     * Passes true, so callers of this overload get the fallback address whenever nothing has been
     * stored.
     */
    public static String getSetting_urlAddress(Context thisc) {
        return getSetting_urlAddress(thisc,true);
    }
    public static String getSetting_urlAddress(Context thisc, boolean replaceAddress) {
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so either one
        // triggers the fallback below.
        String value=PreferenceUtil.getSettingStr(thisc, "panda_url_address", "");
        // The fallback is used only when both conditions hold. With replaceAddress false, the
        // stored value is returned as is and may be empty. A non-empty stored value is never
        // trimmed: it wins over hx.server and keeps any trailing slash.
        if (TextUtils.isEmpty(value)&& replaceAddress) {
            // The hx.server setting points the fixed address at the replacement server.
            return System.getProperty("hx.server", "http://203.0.113.1").replaceAll("/+$", "");
        } else {
            return value;
        }
    }
    /**
     * Writes the same key the getter reads. Storing a non-empty value makes the getter return it
     * instead of the fallback, and storing an empty one turns the fallback back on.
     */
    public static void setSetting_urlAddress(
                                                     Context thisc, String value) {

        PreferenceUtil.setSettingStr(
        thisc, "panda_url_address", value);
    }

    public static String getSetting_imageUrlAddress(Context thisc) {
        // Passes true to match the url-address overload, though the two-argument getter returns
        // the same result for either flag.
        return getSetting_imageUrlAddress(thisc,true);
    }
    // The stored image address is read but the fixed address is always returned (the hx.server
    // setting points it at the replacement server, as for the url address)
    public static String getSetting_imageUrlAddress(Context thisc, boolean replaceAddress) {
        PreferenceUtil.getSettingStr(thisc, "panda_image_url_address", "");
        return System.getProperty("hx.server", "http://203.0.113.2").replaceAll("/+$", "");
    }
    public static void setSetting_imageUrlAddress(
            Context thisc, String value) {

        PreferenceUtil.setSettingStr(
                thisc, "panda_image_url_address", value);
    }

    //登录信息
    public static String getSetting_loginInfo(Context thisc) {
        // Returns an empty string until a login has been saved, so callers can test for no saved
        // login with an emptiness check.
        return PreferenceUtil.getSettingStr(thisc, "panda_login_info", "");
    }
    public static void setSetting_loginInfo(
            Context thisc, String loginInfo) {

        PreferenceUtil.setSettingStr(
                thisc, "panda_login_info",
                loginInfo);
    }



    //是否第一次打开APP
    public static boolean getSetting_firstApp(Context thisc) {
        // Defaults to true, so a fresh install reads as a first launch until the setter stores
        // false.
        return PreferenceUtil.getSettingBool(
                thisc, "first_app", true);
    }
    public static void setSetting_firstApp(
            Context thisc, boolean isFirstApp) {

        PreferenceUtil.setSettingBool(
                thisc, "first_app",
                isFirstApp);
    }

    //是否创建图标
    public static boolean getSetting_createIcon(Context thisc) {
        // Defaults to true until the setter writes false.
        return PreferenceUtil.getSettingBool(thisc, "new_create_icon", true);
    }
    public static void setSetting_createIcon(Context thisc, boolean isCreateIcon) {
        PreferenceUtil.setSettingBool(thisc, "new_create_icon", isCreateIcon);
    }

    public static boolean getSetting_isJsFriend(Context thisc) {
        // Defaults to false, unlike the first-launch and icon flags above it.
        return PreferenceUtil.getSettingBool(thisc, "js_friend", false);
    }
    public static void setSetting_isJsFriend(Context thisc, boolean isJsFriend) {
        PreferenceUtil.setSettingBool(thisc, "js_friend", isJsFriend);
    }
    //是否启动APP
    public static boolean getSetting_startApp(Context thisc) {
        // Defaults to true when the key has never been written.
        return PreferenceUtil.getSettingBool(thisc, "start_app", true);
    }
    public static void setSetting_startApp(Context thisc, boolean startApp) {
        PreferenceUtil.setSettingBool(thisc, "start_app", startApp);
    }


    public static boolean getSetting_isFirstPkg(Context thisc) {
        // Defaults to true until explicitly cleared by the setter.
        return PreferenceUtil.getSettingBool(thisc, "is_first_pkg", true);
    }
    public static void setSetting_isFirstPkg(Context thisc, boolean isFirstPkg) {
        PreferenceUtil.setSettingBool(thisc, "is_first_pkg", isFirstPkg);
    }

    //是否第一次保存草稿
    public static boolean getSetting_isFirstDraft(Context thisc) {
        // Defaults to true until the first draft is recorded through the setter.
        return PreferenceUtil.getSettingBool(thisc, "is_first_draft", true);
    }
    public static void setSetting_isFirstDraft(Context thisc, boolean isFirstDraft) {
        PreferenceUtil.setSettingBool(thisc, "is_first_draft", isFirstDraft);
    }
    //记录一天打开APP的时间
    public static Long getSetting_dayAppTime(Context thisc) {
        // Declared as boxed Long, while the clone-time getter below returns a primitive long.
        // Callers comparing results should unbox or use equals rather than ==.
        return PreferenceUtil.getSettingLong(thisc, "day_app_time", 0);
    }
    public static void setSetting_dayAppTime(Context thisc, long dayAppTime) {
        PreferenceUtil.setSettingLong(thisc, "day_app_time", dayAppTime);
    }
    /**
     * Stores under the key "day_clone_time", which the getter after it reads back with a default
     * of 0.
     */
    public static void setSetting_dayRandomClone(Context thisc, long dayRandomClone) {
        PreferenceUtil.setSettingLong(thisc, "day_clone_time", dayRandomClone);
    }

    public static long getSetting_dayRandomClone(Context thisc) {
        return PreferenceUtil.getSettingLong(thisc, "day_clone_time", 0);
    }


    //创建文件夹名字
    public static String getSetting_folderName(Context thisc) {
        // When nothing is stored, the literal default is returned instead, so the folder name is
        // never empty unless an empty value was saved.
        return PreferenceUtil.getSettingStr(thisc, "folder_name", "sucaiyl");
    }
    public static void setSetting_folderName(Context thisc, String folderName) {
        PreferenceUtil.setSettingStr(thisc, "folder_name", folderName);
    }
    //存入自己选择有的发布的包
    public static Long getSetting_packageId(Context thisc) {
        // Returns 0 when no package has been chosen. Like the day-time getter, it is boxed to
        // Long.
        return PreferenceUtil.getSettingLong(thisc, "package_id", 0);
    }

    public static void setSetting_packageId(Context thisc, long packageId) {
        PreferenceUtil.setSettingLong(thisc, "package_id", packageId);
    }

    /**
     * This setter and the getter below must keep the identical key "panda_tj_switch", or reads and
     * writes would diverge.
     */
    public static void setSetting_pandaTjSwitchIsOn(
            Context thisc, boolean pandaTjSwitchOn) {

        PreferenceUtil.setSettingBool(
                thisc, "panda_tj_switch",
                pandaTjSwitchOn);
    }
    /**
     * Defaults to true, so the switch counts as on until turned off.
     */
    public static boolean getSetting_pandaTjSwitchIsOnn(Context thisc) {
        return PreferenceUtil.getSettingBool(
                thisc, "panda_tj_switch", true);
    }

    //关注
    public static void setSetting_gzSwitchIsOn(
            Context thisc, boolean gzSwitchOn) {

        PreferenceUtil.setSettingBool(
                thisc, "gz_switch",
                gzSwitchOn);
    }
    /**
     * Defaults to true when never set.
     */
    public static boolean getSetting_gzSwitchIsOnn(Context thisc) {
        return PreferenceUtil.getSettingBool(
                thisc, "gz_switch", true);
    }

    //评论
    public static void setSetting_replySwitchIsOn(
            Context thisc, boolean replySwitchOn) {

        PreferenceUtil.setSettingBool(
                thisc, "reply_switch",
                replySwitchOn);
    }
    public static boolean getSetting_replySwitchIsOn(
            Context thisc) {
        // Defaults to true when never set.
        return PreferenceUtil.getSettingBool(
                thisc, "reply_switch", true);
    }

    //赞
    public static void setSetting_zanSwitchIsOn(
            Context thisc, boolean zanSwitchOn) {

        PreferenceUtil.setSettingBool(
                thisc, "zan_switch",
                zanSwitchOn);
    }
    public static boolean getSetting_zanSwitchIsOn(
            Context thisc) {
        // Defaults to true when never set.
        return PreferenceUtil.getSettingBool(
                thisc, "zan_switch", true);
    }

    //私信
    public static void setSetting_srSwitchIsOn(
            Context thisc, boolean srSwitchOn) {

        PreferenceUtil.setSettingBool(
                thisc, "sr_switch",
                srSwitchOn);
    }
    public static boolean getSetting_srSwitchIsOn(
            Context thisc) {
        // Defaults to false, unlike the other four switch getters in this class, which all default
        // to true.
        return PreferenceUtil.getSettingBool(
                thisc, "sr_switch", false);
    }




    //保存QQexpires_in
    public static Long getSetting_qqExpiresIn(Context thisc) {
        // Returns 0 when no value has been saved.
        return PreferenceUtil.getSettingLong(
                thisc, "qq_expires_in", 0);
    }

    public static void setSetting_qqExpiresIn(
            Context thisc, long expires_in) {

        PreferenceUtil.setSettingLong(
                thisc, "qq_expires_in",
                expires_in);
    }

    //保存qqaccess_token
    public static String getSetting_qqAccessToken(Context thisc) {
        // Returns an empty string when no token has been saved.
        return PreferenceUtil.getSettingStr(
                thisc, "qq_access_token", "");
    }

    public static void setSetting_qqAccessToken(
            Context thisc, String access_token) {

        PreferenceUtil.setSettingStr(
                thisc, "qq_access_token",
                access_token);
    }
    //保存注册电话号码
    public static String getSetting_registerPhone(Context thisc) {
        // Returns an empty string when no number has been saved.
        return PreferenceUtil.getSettingStr(
                thisc, "register_phone", "");
    }

    public static void setSetting_registerPhone(
            Context thisc, String register_phone) {

        PreferenceUtil.setSettingStr(
                thisc, "register_phone",
                register_phone);
    }

    //保存是是否有不是同一个包结果弹窗了
    public static void setSetting_isToast(Context thisc, boolean isToast) {
        // The key keeps a capital T. The getter below uses the same spelling, and both must stay
        // in step.
        PreferenceUtil.setSettingBool(thisc, "is_Toast", isToast);
    }
    public static boolean getSetting_isToast(Context thisc) {
        // Defaults to true when never set.
        return PreferenceUtil.getSettingBool(thisc, "is_Toast", true);
    }

    //保存点击是是我的后的效果。
    public static void setSetting_isMypkg(Context thisc, boolean isMypkg) {
        PreferenceUtil.setSettingBool(thisc, "is_mypkg", isMypkg);
    }
    public static boolean getSetting_isMypkg(Context thisc) {
        // Defaults to true when never set.
        return PreferenceUtil.getSettingBool(thisc, "is_mypkg", true);
    }

    //QQ登录是否消失
    public static void setSetting_isGoneQqlogin(Context thisc, boolean isGoneQqlogin) {
        PreferenceUtil.setSettingBool(thisc, "is_gone_qqlogin", isGoneQqlogin);
    }
    public static boolean getSetting_isGoneQqlogin(Context thisc) {
        // Defaults to true when never set.
        return PreferenceUtil.getSettingBool(thisc, "is_gone_qqlogin", true);
    }

    public static int getSetting_totalItemCount(Context thisc) {
        // With a null Context, PreferenceUtil is never called and 0 is returned, the same as the
        // stored default. Callers therefore cannot tell a missing Context from an unset count.
        if(null!=thisc) {
            return PreferenceUtil.getSettingInt(thisc, "total_item_count", 0);
        }
        return 0;
    }

    public static void setSetting_totalItemCount(Context context, int totalItemCount) {
        // With a null Context, the write is silently skipped and no error is reported, so the
        // previous count stays stored.
        if(null!=context){
            PreferenceUtil.setSettingInt(context, "total_item_count", totalItemCount);
        }
    }

    //保存pushCid
    public static String getSetting_phoneCid(Context thisc) {
        // Returns an empty string until a cid has been saved.
        return PreferenceUtil.getSettingStr(thisc, "phone_cid", "");
    }

    public static void setSetting_phoneCid(
            Context thisc, String phoneCid) {

        PreferenceUtil.setSettingStr(
                thisc, "phone_cid",
                phoneCid);
    }
}
