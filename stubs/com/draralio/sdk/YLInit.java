// Stand-in for the Yilan short-video SDK (renamed com.draralio.sdk), which no registry serves (com.draralio.sdk.YLInit): the SDK's
// entry. Nothing here starts the SDK, so it has no access key and its video service is never reached.
package com.draralio.sdk;

public final class YLInit {
    private YLInit() {
    }
}
