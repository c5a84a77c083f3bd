// Stand-in for the Tencent GDT (YLH) ad SDK, which no registry serves (com.qq.e.comm.util.AdError).
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() { return errorCode; }
}
