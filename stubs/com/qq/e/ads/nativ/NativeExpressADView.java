// Stand-in for the Tencent GDT (YLH) ad SDK, which no registry serves (com.qq.e.ads.nativ.NativeExpressADView).
// No instance is ever made by the stand-in: loads report no ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
