// Stand-in for the Yilan short-video SDK (renamed com.draralio.sdk), which no registry serves (com.draralio.sdk.common.util.Preference).
// The SDK is never started with a context here, so its preferences live in memory for the process.
package com.draralio.sdk.common.util;

import java.util.HashMap;
import java.util.Map;

public final class Preference {
    private static final Preference INSTANCE = new Preference();
    private final Map<String, String> values = new HashMap<>();

    private Preference() {
    }

    public static Preference instance() {
        return INSTANCE;
    }

    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public synchronized void putString(String key, String value) {
        values.put(key, value);
    }
}
