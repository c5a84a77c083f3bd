/*
 * Part of the replacement server (see HxServer, V2Api): the older versions' sign-in, the user's
 * page, the unread counts and the version check.
 */
package hxserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

final class V2Account {
    private V2Account() {
    }

    static Object call(Store st, String acname, Map<String, String> form) {
        switch (acname) {
            case "message": {
                long uid = Store.l(form.get("userid"));
                int comments = 0, subjectComments = 0, likes = 0, follows = 0, system = 0;
                for (Map<String, Object> n : st.notices) {
                    if (Store.l(n.get("to_user")) != uid) continue;
                    if ("comment".equals(n.get("type")) && "subject".equals(n.get("origin"))) subjectComments++;
                    else if ("comment".equals(n.get("type"))) comments++;
                    else if ("赞了你".equals(n.get("self_content"))) likes++;
                    else if ("关注了你".equals(n.get("self_content"))) follows++;
                    else system++;
                }
                return V2Api.ok("user_id", uid, "user_topic_reply_count", comments, "user_subject_reply_count", subjectComments,
                        "user_click_count", likes, "user_guanzhu_count", follows, "system_msg_count", system);
            }
            case "messagehx3":
                return V2Groups.messagehx3(st, form);
            case "my_other_userinfo": {
                // A user's page (HomePageActivity, PersonalActivity) and the signed-in user's own
                // record (CreateGroupActivity keeps it as GlobalApplication's LoginBean).
                Map<String, Object> u = V2Api.user(st, form);
                return u == null ? Store.m("code", "100006", "desc", "no such user") : loginBean(st, u, form.get("key"));
            }
            case "sys_getversion": {
                // The newest version the server offers (RequestPandaVersionBean.version).
                Map<String, Object> newest = null;
                for (Map<String, Object> v : st.table("versions"))
                    if (newest == null || Store.l(v.get("versioncode")) >= Store.l(newest.get("versioncode"))) newest = v;
                if (newest == null) return Store.m("code", "100006", "desc", "no version");
                Map<String, Object> v = new LinkedHashMap<>(newest);
                v.put("url", Store.s(v.get("url")).replace("{base}", HxServer.base));
                return V2Api.ok("version", v);
            }
            default:
                return null;
        }
    }

    /**
     * The older LoginBean of a store user, with the counts the user's page shows (userGifNum: the
     * stickers in the packages the user keeps as favourites). The user's own key and phone go out
     * only to a request that sends that key (the token the sign-in issued).
     */
    static Map<String, Object> loginBean(Store st, Map<String, Object> u, String key) {
        long id = Store.l(u.get("user_id"));
        Map<String, Object> info = st.userInfo(u, null);
        int subjects = 0, pkgs = 0, gifs = 0;
        for (Map<String, Object> s : st.subjects) if (Store.l(s.get("creator")) == id) subjects++;
        for (Map<String, Object> p : st.packages) {
            if (Store.l(p.get("pkgauthorid")) == id) pkgs++;
            if (st.favourites.contains(id + ":" + Store.l(p.get("pkgid")))) gifs += Store.list(p.get("elelist")).size();
        }
        String avatar = Store.s(u.get("avatar"));
        Map<String, Object> b = V2Api.ok("userid", String.valueOf(id), "username", u.get("nickname"),
                "userImageUrl", avatar.isEmpty() || avatar.startsWith("http") ? avatar : HxServer.base + avatar,
                "userSex", Store.l(u.get("sex")), "userRegDate", u.get("create_time"), "userLabel", u.get("signature"),
                "userStatus", 0, "userType", 0, "userSecuritys", new ArrayList<>(),
                "userFansNum", Store.s(info.get("fans_count")), "userGuanZhuNum", Store.s(info.get("follow_count")),
                "userTopicNum", info.get("post_count"), "userTopicNumNew", Store.s(info.get("works_count")),
                "userReplyNum", info.get("comment_count"), "userFloorNum", info.get("comment_count"),
                "userTopicStoreNum", String.valueOf(pkgs), "userSubjectNumNew", String.valueOf(subjects),
                "userClickTopicNum", Store.s(info.get("praise_count")), "userGifNum", String.valueOf(gifs));
        if (key != null && Long.valueOf(id).equals(st.tokens.get(key))) {
            b.put("userKey", key);
            b.put("userphone", u.get("mobile"));
        }
        return b;
    }
}
