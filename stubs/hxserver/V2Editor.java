/*
 * Part of the replacement server (see HxServer, V2Api): the older server's answers for the editor, packages and the sticker shop.
 */
package hxserver;

import java.util.Map;

final class V2Editor {
    private V2Editor() {
    }

    static Object call(Store st, String acname, Map<String, String> form) {
        switch (acname) {
            default:
                return null;
        }
    }
}
