// Stand-in for the Yilan short-video SDK (renamed com.draralio.sdk), which no registry serves (com.draralio.sdk.entity.user.TokenValidWrapper): a
// token check answer.
package com.draralio.sdk.entity.user;

public class TokenValidWrapper {
    private boolean valid;

    public boolean isValid() { return valid; }
}
