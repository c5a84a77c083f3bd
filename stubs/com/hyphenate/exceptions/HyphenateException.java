// Stand-in (small working replacement) for the Easemob / Hyphenate IM SDK, which no registry serves (com.hyphenate.exceptions.HyphenateException).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public HyphenateException(String message) {
        this(1, message);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
