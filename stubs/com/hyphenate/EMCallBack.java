// Stand-in (small working replacement) for the Easemob / Hyphenate IM SDK, which no registry serves (com.hyphenate.EMCallBack).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
