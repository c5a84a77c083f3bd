/*
 * Part of the replacement server (see HxServer, V2Api): the older server's answers for groups, follows and fans, black list, group messages.
 */
package hxserver;

import java.util.Map;

final class V2Groups {
    private V2Groups() {
    }

    static Object call(Store st, String acname, Map<String, String> form) {
        switch (acname) {
            default:
                return null;
        }
    }
}
