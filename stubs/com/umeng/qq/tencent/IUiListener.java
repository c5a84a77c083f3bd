// Stand-in for the simplified QQ SDK bundled with Umeng share (com.umeng.qq.tencent.IUiListener), which no
// registry serves.
package com.umeng.qq.tencent;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
