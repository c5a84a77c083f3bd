// Stand-in for the Yilan short-video SDK (renamed com.draralio.sdk), which no registry serves (com.draralio.sdk.common.util.Item): preference keys.
package com.draralio.sdk.common.util;

public final class Item {
    public static final String PREF_USER = "yl_user";

    private Item() {
    }
}
