package cn.ixtatia.hx.common;

import android.content.Context;
import android.text.TextUtils;

import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/**
 * Checks an answer of the older server: valid when it carries the success code. With a context, an
 * answer that is not valid shows its desc as a tip.
 */
public class ResponseValidator {

    public static boolean isValid(RequestInfo info) {
        return Util.codeIsSucc(info);
    }

    public static boolean isValid(Context context, RequestInfo info) {
        if (Util.codeIsSucc(info)) {
            return true;
        }
        if (context != null && info != null && !TextUtils.isEmpty(info.getDesc())) {
            Util.showTip(info.getDesc(), false);
        }
        return false;
    }

    public static boolean validate(Context context, RequestInfo info) {
        return isValid(context, info);
    }
}
