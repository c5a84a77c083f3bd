// Stand-in for Huawei HMS Push's message (com.huawei.hms.push.RemoteMessage), which no registry serves.
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public String getData() {
        return data == null ? null : data.getString("data");
    }
}
