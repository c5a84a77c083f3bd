// Stand-in for the Yilan short-video SDK (renamed com.draralio.sdk), which no registry serves (com.draralio.sdk.common.util.FSDevice).
package com.draralio.sdk.common.util;

public final class FSDevice {
    private FSDevice() {
    }

    public static final class Client {
        private static String accessKey;

        private Client() {
        }

        /** The key the SDK was started with; null while it has not been started (always, here). */
        public static String getAccessKey() {
            return accessKey;
        }
    }
}
