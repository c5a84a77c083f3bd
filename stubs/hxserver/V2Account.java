/*
 * Part of the replacement server (see HxServer, V2Api): the older versions' sign-in, the user's
 * page, the unread counts and the version check.
 */
package hxserver;

import java.util.ArrayList;
import java.util.Map;

final class V2Account {
    private V2Account() {
    }

    static Object call(Store st, String acname, Map<String, String> form) {
        switch (acname) {
            case "message": {
                long uid = Store.l(form.get("userid"));
                int comments = 0, likes = 0, system = 0;
                for (Map<String, Object> n : st.notices) {
                    if (Store.l(n.get("to_user")) != uid) continue;
                    if ("comment".equals(n.get("type"))) comments++;
                    else if ("赞了你".equals(n.get("self_content"))) likes++;
                    else system++;
                }
                return V2Api.ok("user_id", uid, "user_topic_reply_count", comments,
                        "user_click_count", likes, "system_msg_count", system);
            }
            case "messagehx3":
                return V2Groups.messagehx3(st, form);
            default:
                return null;
        }
    }
}
