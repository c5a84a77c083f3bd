/*
 * Part of the replacement server (see HxServer, V2Api): the older server's answers for the oldest version's request names.
 */
package hxserver;

import java.util.Map;

final class V1Api {
    private V1Api() {
    }

    static Object call(Store st, String acname, Map<String, String> form) {
        switch (acname) {
            default:
                return null;
        }
    }
}
