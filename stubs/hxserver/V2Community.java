/*
 * Part of the replacement server (see HxServer, V2Api): the older server's answers for topics, subjects and floors, comments, activities, user pages, search, recommend.
 */
package hxserver;

import java.util.Map;

final class V2Community {
    private V2Community() {
    }

    static Object call(Store st, String acname, Map<String, String> form) {
        switch (acname) {
            default:
                return null;
        }
    }
}
