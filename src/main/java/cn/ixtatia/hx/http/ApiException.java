/*
 * Unchecked exception holding a result code and message; the constructor also hands the message to
 * IllegalArgumentException, but setResultMsg later changes only mResultMsg, not getMessage().
 */
package cn.ixtatia.hx.http;

public class ApiException extends IllegalArgumentException {
    public String mResultCode;
    public String mResultMsg;

    public ApiException(String errorCode, String errorMessage) {
        super(errorMessage);
        this.mResultCode = errorCode;
        this.mResultMsg = errorMessage;
    }

    public String getResultCode() {
        return mResultCode;
    }

    public String getResultMsg() {
        return mResultMsg;
    }

    public void setResultCode(String resultCode) {
        mResultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        mResultMsg = resultMsg;
    }

}
