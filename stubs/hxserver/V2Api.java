/*
 * Part of the replacement server (see HxServer): the older version's server, one action URL
 * (<base>yxs/cms/webinface!ringACT.action) told apart by the form field acname. Answers carry the
 * older codes ("100000" done). Handled: message (the user's unread counts, from the store's
 * notices) and messagehx3 (new messages of the groups asked for: the store keeps no group chat,
 * so the list is empty).
 */
package hxserver;

import java.util.ArrayList;
import java.util.Map;

final class V2Api {
    private V2Api() {
    }

    static boolean handles(String path) {
        return path.contains("webinface!ringACT.action");
    }

    static Object call(Store st, Map<String, String> form) {
        String acname = String.valueOf(form.get("acname"));
        synchronized (st) {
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
                    return Store.m("code", "100000", "desc", "", "user_id", uid, "user_topic_reply_count", comments,
                            "user_click_count", likes, "system_msg_count", system);
                }
                case "messagehx3": {
                    // The store keeps no group chat, so no asked group has new messages.
                    return Store.m("code", "100000", "desc", "", "list", new ArrayList<>());
                }
                default:
                    return Store.m("code", "100006", "desc", "unknown acname " + acname);
            }
        }
    }
}
