package cn.ixtatia.hx.android.service;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import com.blankj.utilcode.util.LogUtils;

public class HuaweiMessageService extends HmsMessageService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The refreshed push token is only handed to LogUtils.d here; this class keeps no copy of it.
        LogUtils.d("token : " + s);
    }
}
