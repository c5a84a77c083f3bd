/*
 * Part of the replacement server (see HxServer, V2Api): the older server's answers for groups, follows and fans, black list, group messages.
 * Its own tables (seed keys of the same names): groups (GroupBean fields), group_members (group_id, user_id, user_right 0 member
 * 1 admin 2 owner, user_lock, state 1 joined 0 applied), group_notices (MessagesBean items: to_user, flag 50 applied 51/52 admin
 * set/unset 54 followed 55 left, user_id, group_id, done), group_messages (group_id, user_id, msg) and group_reads (what each member
 * has been told of). A group's subjects are store subjects with a group_id (seed key group_subjects, added to the store once).
 */
package hxserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class V2Groups {
    private V2Groups() {
    }

    static Object call(Store st, String acname, Map<String, String> form) {
        if (st.tables.get("group_subjects") == null) st.subjects.addAll(st.table("group_subjects"));
        Map<String, Object> me = V2Api.user(st, form);
        long uid = Store.l(form.get("userid"));
        long gid = Store.l(form.get("groupid"));
        Map<String, Object> g = gid == 0 ? null : Store.find(st.table("groups"), "group_id", gid);
        switch (acname) {
            case "yxs6_create_group":
            case "yxs6_edit_group": {
                String name = V2Api.text(form.get("v1")).trim();
                if (me == null) return Store.m("code", "100031", "desc", "请先登录");
                if (name.isEmpty()) return Store.m("code", "100020", "desc", "请填写群名称");
                if (acname.equals("yxs6_create_group")) {
                    gid = st.id();
                    g = Store.m("group_id", gid, "group_type", 2L, "group_ownerid", uid, "logo", me.get("avatar"),
                            "inputtime", Store.time(System.currentTimeMillis()), "group_door", 0L, "group_max", 500L);
                    st.table("groups").add(g);
                    st.table("group_members").add(Store.m("group_id", gid, "user_id", uid, "user_right", 2L, "state", 1L));
                } else if (g == null || right(st, g, uid) < 1) {
                    return Store.m("code", "100020", "desc", "没有权限修改该群");
                }
                g.put("group_name", name);
                g.put("group_info", V2Api.text(form.get("v2")).trim());
                return V2Api.ok("groupinfo", group(st, g, uid));
            }
            case "yxs6_group_info":
                if (g == null) return Store.m("code", "100020", "desc", "群不存在");
                g.put("look_num", Store.l(g.get("look_num")) + 1);
                return V2Api.ok("groupinfo", group(st, g, uid), "list", membersView(st, gid));
            case "yxs6_group_userright":
                return V2Api.ok("userright", g == null ? 0 : right(st, g, uid));
            case "yxs6_more_group_list":
            case "yxs6_search_group_list":
            case "yxs6_ht_group":
            case "yxs6_hx_group": {
                // more: v1 1 hot (most members first), 2 newest; search: v1 the Base64 keyword; ht/hx: the other groups.
                String key = acname.equals("yxs6_search_group_list") ? V2Api.text(form.get("v1")).trim() : "";
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> e : st.table("groups")) {
                    if (Boolean.TRUE.equals(e.get("_deleted")) || Store.l(e.get("group_id")) == gid) continue;
                    if (key.isEmpty() || Store.s(e.get("group_name")).contains(key) || Store.s(e.get("group_id")).equals(key)) found.add(e);
                }
                if ("2".equals(form.get("v1"))) java.util.Collections.reverse(found);
                else if (!acname.equals("yxs6_search_group_list"))
                    found.sort((a, b) -> members(st, Store.l(b.get("group_id"))).size() - members(st, Store.l(a.get("group_id"))).size());
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> e : found) out.add(group(st, e, uid));
                return V2Api.ok("list", out, "hasNext", 0, "pageNo", 0);
            }
            case "yxs6_gz_group":
            case "yxs6_wantadd_group": {
                // gz: v1 1 follow (join), 0 unfollow; wantadd: join, or apply where the group has a door.
                if (me == null) return Store.m("code", "100031", "desc", "请先登录");
                if (g == null) return Store.m("code", "100020", "desc", "群不存在");
                Map<String, Object> m = member(st, gid, uid);
                if ("0".equals(form.get("v1"))) {
                    if (m != null && Store.l(m.get("user_right")) == 2) return Store.m("code", "100020", "desc", "群主不能退出");
                    if (m != null) st.table("group_members").remove(m);
                    return V2Api.ok();
                }
                if (m != null) return V2Api.ok("joinflag", Store.l(m.get("state")));
                boolean door = acname.equals("yxs6_wantadd_group") && Store.l(g.get("group_door")) == 1;
                st.table("group_members").add(Store.m("group_id", gid, "user_id", uid, "user_right", 0L, "state", door ? 0L : 1L));
                notice(st, Store.l(g.get("group_ownerid")), door ? 50 : 54, uid, gid);
                return V2Api.ok("joinflag", door ? 0 : 1);
            }
            case "yxs6_adduser_group": {
                // The owner answers an application: userid is the applicant, v1 1 agree, 0 refuse.
                Map<String, Object> m = member(st, gid, uid);
                if (g == null || m == null || Store.l(m.get("state")) != 0) return Store.m("code", "100020", "desc", "申请不存在");
                if ("1".equals(form.get("v1"))) m.put("state", 1L);
                else st.table("group_members").remove(m);
                for (Map<String, Object> n : st.table("group_notices"))
                    if (Store.l(n.get("flag")) == 50 && Store.l(n.get("user_id")) == uid && Store.l(n.get("group_id")) == gid) {
                        n.put("done", 1L);
                        n.put("doneuser", g.get("group_ownerid"));
                    }
                return V2Api.ok();
            }
            case "yxs6_outuser_group": {
                Map<String, Object> m = member(st, gid, uid);
                if (g == null || m == null) return Store.m("code", "100020", "desc", "你不在该群");
                if (Store.l(m.get("user_right")) == 2) return Store.m("code", "100020", "desc", "群主不能退出");
                st.table("group_members").remove(m);
                notice(st, Store.l(g.get("group_ownerid")), 55, uid, gid);
                return V2Api.ok();
            }
            case "yxs6_deluser_group":
            case "yxs6_set_suser_group":
            case "yxs6_group_tootheruser": {
                // userid is the member acted on: removed; made admin (v1 1) or not (v1 2); made owner.
                Map<String, Object> m = member(st, gid, uid);
                if (g == null || m == null) return Store.m("code", "100020", "desc", "该用户不在群内");
                if (acname.equals("yxs6_deluser_group")) {
                    if (Store.l(m.get("user_right")) == 2) return Store.m("code", "100020", "desc", "不能移出群主");
                    st.table("group_members").remove(m);
                } else if (acname.equals("yxs6_set_suser_group")) {
                    m.put("user_right", "1".equals(form.get("v1")) ? 1L : 0L);
                    notice(st, uid, "1".equals(form.get("v1")) ? 51 : 52, Store.l(g.get("group_ownerid")), gid);
                } else {
                    Map<String, Object> owner = member(st, gid, Store.l(g.get("group_ownerid")));
                    if (owner != null) owner.put("user_right", 0L);
                    m.put("user_right", 2L);
                    g.put("group_ownerid", uid);
                }
                return V2Api.ok();
            }
            case "yxs6_lockuser_group": {
                // userid the manager, v2 the member, v1 0 unlock, else a lock length (99 for ever).
                Map<String, Object> m = member(st, gid, Store.l(form.get("v2")));
                if (g == null || m == null) return Store.m("code", "100020", "desc", "该用户不在群内");
                if (right(st, g, uid) < 1) return Store.m("code", "100020", "desc", "没有权限");
                m.put("user_lock", "0".equals(form.get("v1")) ? 0L : 1L);
                return V2Api.ok();
            }
            case "yxs6_setoc_grouplock":
            case "yxs6_setoc_grouppkg":
                if (g == null || right(st, g, uid) < 2) return Store.m("code", "100020", "desc", "没有权限");
                g.put(acname.endsWith("lock") ? "sendmsgflag" : "pkgflag", "1".equals(form.get("v1")) ? 1L : 0L);
                return V2Api.ok();
            case "yxs6_group_subject": {
                // v1 the page (from 0), 20 a page; pinned ones first, then newest.
                List<Map<String, Object>> subs = new ArrayList<>();
                for (int i = st.subjects.size() - 1; i >= 0; i--) {
                    Map<String, Object> s = st.subjects.get(i);
                    if (Store.l(s.get("group_id")) == gid && gid != 0 && !Boolean.TRUE.equals(s.get("_deleted"))) subs.add(s);
                }
                subs.sort((a, b) -> (int) (Store.l(b.get("is_top")) - Store.l(a.get("is_top"))));
                int page = (int) Store.l(form.get("v1"));
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> s : Store.page(subs, page + 1, 20)) out.add(subject(st, s, g, me));
                return V2Api.ok("list", out, "hasNext", subs.size() > (page + 1) * 20 ? 1 : 0, "pageNo", page);
            }
            case "yxs6_settop_subject":
            case "yxs6_setjx_subject":
            case "yxs6_setlock_subject":
            case "zenmenia_del_subject": {
                Map<String, Object> s = Store.find(st.subjects, "id", Store.l(form.get("subject_id")));
                if (s == null || s.get("group_id") == null) return null; // not a group's: the community's
                Map<String, Object> sg = Store.find(st.table("groups"), "group_id", Store.l(s.get("group_id")));
                boolean own = Store.l(s.get("creator")) == uid;
                if (sg == null || (right(st, sg, uid) < 1 && !(own && acname.equals("zenmenia_del_subject"))))
                    return Store.m("code", "100020", "desc", "没有权限");
                if (acname.equals("zenmenia_del_subject")) s.put("_deleted", true);
                else s.put(acname.equals("yxs6_settop_subject") ? "is_top" : acname.equals("yxs6_setjx_subject") ? "is_tj" : "status",
                        acname.equals("yxs6_setlock_subject") ? ("1".equals(form.get("v1")) ? 3L : 0L) : Store.l(form.get("v1")));
                return V2Api.ok();
            }
            case "yxs6_group_notification": {
                int page = (int) Store.l(form.get("v1"));
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> n : st.table("group_notices")) if (Store.l(n.get("to_user")) == uid) mine.add(0, n);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> n : Store.page(mine, page + 1, 20)) {
                    Map<String, Object> ng = Store.find(st.table("groups"), "group_id", Store.l(n.get("group_id")));
                    Map<String, Object> du = st.user(Store.l(n.get("doneuser")));
                    out.add(Store.m("msg_id", Store.s(n.get("id")), "flag", n.get("flag"), "inputtime", n.get("create_time"),
                            "user_id", Store.s(n.get("user_id")), "user", userBean(st, st.user(Store.l(n.get("user_id"))), uid),
                            "group", ng == null ? null : group(st, ng, uid), "done", Store.l(n.get("done")),
                            "doneusername", du == null ? "" : du.get("nickname")));
                }
                return V2Api.ok("list", out, "pageNo", page, "hasNext", mine.size() > (page + 1) * 20 ? 1 : 0,
                        "totalPage", (mine.size() + 19) / 20);
            }
            case "yxs6_gz_list":
            case "yxs6_fans_list": {
                // userid is whose list; v1 the page (from 0).
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> u : st.users) {
                    long id = Store.l(u.get("user_id"));
                    if (st.follows.contains(acname.equals("yxs6_gz_list") ? uid + ">" + id : id + ">" + uid)) out.add(userBean(st, u, uid));
                }
                int page = (int) Store.l(form.get("v1"));
                return V2Api.ok("list", Store.page(out, page + 1, 20), "pageNo", page, "hasNext", out.size() > (page + 1) * 20 ? 1 : 0);
            }
            case "zenmenia_guanzhu": {
                // userid follows friendid (the list items' 戳TA); gzflag as in the lists.
                long friend = Store.l(form.get("friendid"));
                if (me == null || st.user(friend) == null || friend == uid) return Store.m("code", "100020", "desc", "用户不存在");
                st.follows.add(uid + ">" + friend);
                return V2Api.ok("gzflag", st.follows.contains(friend + ">" + uid) ? 3 : 1);
            }
            case "yxs6_buser_list": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> u : st.users)
                    if (st.blacks.contains(uid + ">" + Store.l(u.get("user_id"))))
                        out.add(Store.m("user_id", Store.s(u.get("user_id")), "user_name", u.get("nickname"), "user_imgurl", u.get("avatar")));
                st.table("black_viewer").clear();
                st.table("black_viewer").add(Store.m("user_id", uid));
                int page = (int) Store.l(form.get("v1"));
                return V2Api.ok("list", Store.page(out, page + 1, 20), "pageNo", page, "hasNext", out.size() > (page + 1) * 20 ? 1 : 0);
            }
            case "yxs6_set_buser": {
                // The request names only the blocked user (userid) and v1 (0 take off, 1 block): the blocker is the user
                // whose black list was asked for last (a guess: the older server kept a session).
                List<Map<String, Object>> viewer = st.table("black_viewer");
                long by = viewer.isEmpty() ? 0 : Store.l(viewer.get(0).get("user_id"));
                if (by == 0 || st.user(uid) == null) return Store.m("code", "100020", "desc", "用户不存在");
                if ("1".equals(form.get("v1"))) st.blacks.add(by + ">" + uid);
                else st.blacks.remove(by + ">" + uid);
                return V2Api.ok();
            }
            case "yxs2_group_info": {
                // FocusGroupDetailActivity: the entries folded into one group row of the user's feed, of the day v2
                // (yyyy-MM-dd); type 1 who follows the user, 2 who liked the user's topics, 3 the others' comments on
                // them. The store keeps no time for follows and likes: those give every one there is, whatever the day.
                String day = Store.s(form.get("v2"));
                List<Object> out = new ArrayList<>();
                if ("1".equals(form.get("type"))) {
                    for (Map<String, Object> u : st.users)
                        if (st.follows.contains(u.get("user_id") + ">" + uid)) out.add(Store.m("center_id", "gz" + u.get("user_id"),
                                "user_id", Store.s(u.get("user_id")), "flag", 2, "user", V2Community.userBean(st, me, u)));
                } else if ("2".equals(form.get("type"))) {
                    for (Map<String, Object> p : V2Community.topics(st, uid, false))
                        for (Map<String, Object> u : st.users)
                            if (st.praised(u, V2Community.type(p), Store.l(p.get("id")))) out.add(Store.m("center_id", "zan" + p.get("id") + ">" + u.get("user_id"),
                                    "user_id", Store.s(u.get("user_id")), "flag", 1, "user", V2Community.userBean(st, me, u), "topic", V2Community.topic(st, me, p)));
                } else {
                    for (Map<String, Object> c : st.comments) {
                        Map<String, Object> p = st.post(Store.s(c.get("comment_type")), Store.l(c.get("origin_id")));
                        if (p != null && Store.l(p.get("creator")) == uid && Store.l(c.get("creator")) != uid
                                && Store.s(c.get("create_time")).startsWith(day)) V2Community.addReply(st, me, c, out);
                    }
                }
                return V2Community.page(out, Store.l(form.get("v1")));
            }
            case "messagehx3":
                return messagehx3(st, form);
            default:
                return null;
        }
    }

    /**
     * The new messages of the asked groups (groupid: ids joined by commas) that the user is in, since the last time
     * the user was told: one GroupMessage (group_id, group_emid, msgnum, the latest msg) a group with news.
     */
    static Map<String, Object> messagehx3(Store st, Map<String, String> form) {
        long uid = Store.l(form.get("userid"));
        List<Object> out = new ArrayList<>();
        for (String id : Store.s(form.get("groupid")).split(",")) {
            long gid = Store.l(id);
            Map<String, Object> g = Store.find(st.table("groups"), "group_id", gid);
            Map<String, Object> m = member(st, gid, uid);
            if (g == null || m == null || Store.l(m.get("state")) != 1) continue;
            int seen = (int) Store.l(m.get("told")), n = 0;
            String last = "";
            for (Map<String, Object> msg : st.table("group_messages"))
                if (Store.l(msg.get("group_id")) == gid && n++ >= seen) last = Store.s(msg.get("msg"));
            m.put("told", (long) n);
            if (n > seen) out.add(Store.m("group_id", gid, "group_emid", emid(g), "msgnum", n - seen, "msg", last));
        }
        return V2Api.ok("list", out);
    }

    private static String emid(Map<String, Object> g) {
        return g.get("group_emid") != null ? Store.s(g.get("group_emid")) : "g" + Store.l(g.get("group_id"));
    }

    private static Map<String, Object> member(Store st, long gid, long uid) {
        for (Map<String, Object> m : st.table("group_members"))
            if (Store.l(m.get("group_id")) == gid && Store.l(m.get("user_id")) == uid) return m;
        return null;
    }

    private static List<Map<String, Object>> members(Store st, long gid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : st.table("group_members"))
            if (Store.l(m.get("group_id")) == gid && Store.l(m.get("state")) == 1) out.add(m);
        return out;
    }

    /** 2 owner, 1 admin, 0 member or none. */
    private static int right(Store st, Map<String, Object> g, long uid) {
        Map<String, Object> m = member(st, Store.l(g.get("group_id")), uid);
        return m == null || Store.l(m.get("state")) != 1 ? 0 : (int) Store.l(m.get("user_right"));
    }

    private static void notice(Store st, long to, int flag, long from, long gid) {
        if (to != from) st.table("group_notices").add(Store.m("id", st.id(), "to_user", to, "flag", (long) flag, "user_id", from,
                "group_id", gid, "done", 0L, "create_time", Store.time(System.currentTimeMillis())));
    }

    /** GroupBean, as the viewer sees it. */
    private static Map<String, Object> group(Store st, Map<String, Object> g, long viewer) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(g);
        long gid = Store.l(g.get("group_id"));
        Map<String, Object> owner = st.user(Store.l(g.get("group_ownerid")));
        Map<String, Object> m = member(st, gid, viewer);
        int subjects = 0, friends = 0;
        for (Map<String, Object> s : st.subjects) if (Store.l(s.get("group_id")) == gid && !Boolean.TRUE.equals(s.get("_deleted"))) subjects++;
        List<Map<String, Object>> all = members(st, gid);
        for (Map<String, Object> e : all) if (st.follows.contains(viewer + ">" + Store.l(e.get("user_id")))) friends++;
        v.remove("_t");
        v.put("group_emid", emid(g));
        v.put("ppid", gid); // the group ID the info page shows and copies (a search by it finds the group)
        v.put("user_name", owner == null ? "" : owner.get("nickname"));
        v.put("user_imgurl", owner == null ? "" : owner.get("avatar"));
        v.put("group_usernum", all.size());
        v.put("subject_num", subjects);
        v.put("fusernum", friends);
        v.put("joinflag", m == null ? -1 : Store.l(m.get("state")));
        v.put("gzflag", m != null && Store.l(m.get("state")) == 1 ? 1 : 0);
        v.put("sys_or_user", 1);
        if (!v.containsKey("inputtime")) v.put("inputtime", g.get("create_time"));
        return v;
    }

    /** GroupMemberBean list: the owner first, then admins, then members. */
    private static List<Object> membersView(Store st, long gid) {
        List<Map<String, Object>> all = members(st, gid);
        all.sort((a, b) -> (int) (Store.l(b.get("user_right")) - Store.l(a.get("user_right"))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : all) {
            long id = Store.l(m.get("user_id"));
            Map<String, Object> u = st.user(id);
            int n = 0;
            for (Map<String, Object> s : st.subjects)
                if (Store.l(s.get("group_id")) == gid && Store.l(s.get("creator")) == id && !Boolean.TRUE.equals(s.get("_deleted"))) n++;
            out.add(Store.m("user_id", Store.s(id), "user_name", u == null ? "" : u.get("nickname"), "user_imgurl", u == null ? "" : u.get("avatar"),
                    "hxid", Store.s(id), "subjectnum", Store.s(n), "user_right", Store.l(m.get("user_right")), "user_lock", Store.l(m.get("user_lock"))));
        }
        return out;
    }

    /** SubjectBean of a group's subject. */
    private static Map<String, Object> subject(Store st, Map<String, Object> s, Map<String, Object> g, Map<String, Object> viewer) {
        long id = Store.l(s.get("id"));
        Map<String, Object> u = st.user(Store.l(s.get("creator")));
        List<Object> imgs = new ArrayList<>();
        for (Object o : Store.list(s.get("ps_image"))) {
            Map<String, Object> i = Store.map(o);
            imgs.add(Store.m("small_img_url", i.get("thumb"), "middle_img_url", i.get("image"), "large_img_url", i.get("image"), "img_width", Store.l(i.get("w")),
                    "img_height", Store.l(i.get("h"))));
        }
        return Store.m("subject_id", Store.s(id), "subject_title", s.get("ps_name"), "subject_ctx", s.get("ps_content"),
                "subject_time", s.get("create_time"), "subject_user_id", Store.s(s.get("creator")), "user_name", u == null ? "" : u.get("nickname"),
                "user_imgurl", u == null ? "" : u.get("avatar"), "img_urls", imgs, "group_id", Store.l(s.get("group_id")),
                "groupname", g == null ? "" : g.get("group_name"), "subject_is_top", Store.l(s.get("is_top")), "subject_is_tj", Store.l(s.get("is_tj")),
                "subject_status", Store.l(s.get("status")), "subject_zan_count", st.praiseCount("subject", id),
                "subject_is_zan", st.praised(viewer, "subject", id) ? 1 : 0, "subject_hot_count", Store.l(s.get("read_count")));
    }

    /** UserBean: flag (the lists' ImagePlusUserAdapter) and gzflag (the notifications) 0 the viewer, 1 the viewer follows, 2 not, 3 both follow; num the user's works. */
    private static Map<String, Object> userBean(Store st, Map<String, Object> u, long viewer) {
        if (u == null) return null;
        long id = Store.l(u.get("user_id"));
        boolean to = st.follows.contains(viewer + ">" + id), back = st.follows.contains(id + ">" + viewer);
        int flag = id == viewer ? 0 : to && back ? 3 : to ? 1 : 2;
        return Store.m("user_id", Store.s(id), "user_name", u.get("nickname"), "user_img", u.get("avatar"), "user_imgurl", u.get("avatar"),
                "flag", flag, "gzflag", flag, "num", Store.s(st.userInfo(u, null).get("works_count")));
    }
}
