/*
 * Gson-mapped base for server replies. Its "resp_common" object carries a return code and a
 * message, and subclasses add their own payload fields.
 */
package net.sydalor;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端返回标识
 */
public class BaseResponse2 {

    @SerializedName("resp_common")
    public CommonResult respCommon;

    public static class CommonResult {
        @SerializedName("ret")
        public int retCode;
        @SerializedName("msg")
        public String message;

        public static int codeOf(CommonResult result) {
            return result.retCode;
        }

        public int getRet() {
            return retCode;
        }

        public String getMessage() {
            return message;
        }
    }

    public CommonResult getRespCommon() {
        return respCommon;
    }

    /**
     * Success depends only on the return code being 0; message is not consulted.
     */
    public boolean isSuccessful() {
        return CommonResult.codeOf(respCommon) == 0;
    }

    public void setRespCommon(CommonResult respCommon) {
        this.respCommon = respCommon;
    }
}
