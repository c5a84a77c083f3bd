/*
 * Part of the replacement server (see HxServer, V2Api): the older server's answers for topics, subjects and floors,
 * comments, activities, user pages, search, recommend. Topics are the store's posts and works, a topic's comments
 * the store's comments, subjects the store's subjects; floors, floor replies, activities (with the topics sent to
 * them) and the recommend block are tables of their own (seed keys v2_floors, v2_floor_replies, v2_activities).
 */
package hxserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class V2Community {
    private V2Community() {
    }

    static final int PAGE = 20;

    static Object call(Store st, String acname, Map<String, String> form) {
        Map<String, Object> me = V2Api.user(st, form);
        long uid = me == null ? 0 : Store.l(me.get("user_id"));
        switch (acname) {
            // ---- topic lists ----
            case "fir_gz_topic": {   // the followed users' topics (首页 关注)
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> p : topics(st, 0, false)) if (st.follows.contains(uid + ">" + Store.l(p.get("creator")))) out.add(p);
                return topicPage(st, me, out, Store.l(form.get("v1")));
            }
            case "fir_more_guanzhu": {   // follow every user of the list at once
                if (me == null) return err("100031", "请先登录");
                for (String id : Store.s(form.get("v1")).split(","))
                    if (st.user(Store.l(id)) != null && Store.l(id) != uid) st.follows.add(uid + ">" + Store.l(id));
                return V2Api.ok();
            }
            case "fir_topic_rank": {   // the most liked topics first (SeeListBean)
                List<Map<String, Object>> in = topics(st, 0, true);
                in.sort((a, b) -> praiseCount(st, b) - praiseCount(st, a));
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> p : in) out.add(see(st, me, p));
                return page(out, Store.l(form.get("v1")));
            }
            case "fir_find_more": case "yxs2_hx_topic": case "yxs2_hx_new": case "yxs2_ht_topic": case "my_topic_common":
                return topicPage(st, me, topics(st, 0, true), Store.l(form.get("v1")));
            case "yxs2_author_topic":
                return topicPage(st, me, topics(st, Store.l(form.get("v1")), false), Store.l(form.get("v2")));
            case "my_topic2": case "my_topic3": case "yxs6_myopen_topic": {
                if ("3".equals(form.get("type")) && acname.equals("my_topic2")) {   // type 3: the user's replies (我的回复)
                    List<Object> out = new ArrayList<>();
                    for (Map<String, Object> c : st.comments) if (Store.l(c.get("creator")) == uid) addReply(st, me, c, out);
                    // Ahead of each day's replies, the day's folded rows (flags 9 关注, 10 赞, 11 回复; a tap opens FocusGroupDetailActivity,
                    // yxs2_group_info) where others followed the user, liked or commented on the user's topics that day. The store keeps no
                    // time for follows and likes: today's rows count them all, as yxs2_group_info lists them whatever the day.
                    java.util.TreeMap<String, long[]> days = new java.util.TreeMap<>(Collections.reverseOrder());
                    long[] today = new long[3];
                    for (Map<String, Object> u : st.users) if (st.follows.contains(u.get("user_id") + ">" + uid)) today[0]++;
                    for (Map<String, Object> p : topics(st, uid, false)) today[1] += praiseCount(st, p);
                    if (today[0] + today[1] > 0) days.put(Store.time(System.currentTimeMillis()).substring(0, 10), today);
                    for (Map<String, Object> c : st.comments) {
                        Map<String, Object> p = st.post(Store.s(c.get("comment_type")), Store.l(c.get("origin_id")));
                        if (p != null && Store.l(p.get("creator")) == uid && Store.l(c.get("creator")) != uid && !Boolean.TRUE.equals(c.get("_deleted"))
                                && !Boolean.TRUE.equals(p.get("_deleted"))) days.computeIfAbsent(Store.s(c.get("create_time")).substring(0, 10), d -> new long[3])[2]++;
                    }
                    for (Map.Entry<String, long[]> d : days.entrySet()) {
                        int at = 0;
                        while (at < out.size() && Store.s(Store.map(out.get(at)).get("inputtime")).substring(0, 10).compareTo(d.getKey()) > 0) at++;
                        for (int f = 11; f >= 9; f--) out.add(at, Store.m("center_id", f + ":" + d.getKey(), "flag", f, "inputtime", d.getKey() + " 00:00:00",
                                "gz_num", d.getValue()[0], "good_num", d.getValue()[1], "reply_num", d.getValue()[2]));
                    }
                    return page(out, Store.l(form.get("v1")));
                }
                if (!"2".equals(form.get("type"))) return topicPage(st, me, topics(st, uid, false), Store.l(form.get("v1")));
                List<Object> out = new ArrayList<>();   // type 2: the user's subjects (我的贴子)
                for (Map<String, Object> sj : st.subjects)
                    if (Store.l(sj.get("creator")) == uid && !Boolean.TRUE.equals(sj.get("_deleted"))) out.add(0, subject(st, me, sj));
                return page(out, Store.l(form.get("v1")));
            }
            case "sep_check_subject": case "sep_tj_subject": case "sep_top_subject": {   // the audit: pass/lock, recommend, pin
                Map<String, Object> sj = Store.find(st.subjects, "id", Store.l(form.get("subjectid")));
                if (sj == null) return err("100002", "贴子不存在或已删除");
                sj.put(acname.equals("sep_check_subject") ? "checked" : acname.equals("sep_tj_subject") ? "tj" : "top", Store.l(form.get("type")));
                return V2Api.ok();
            }
            case "yxs2_hx_tuijian": {   // 花熊推荐: the activities that take entries
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> a : st.table("v2_activities"))
                    if (Store.l(a.get("open")) == 1) out.add(Store.m("type", 1, "name", a.get("title"), "ht", essence(st, me, a)));
                return page(out, 0);
            }
            case "yxs7_mainchecklist": {   // topics not yet looked at or recommended
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> p : topics(st, 0, true))
                    if (!st.table("v2_looked").contains(Store.m("user", uid, "topic_id", p.get("id"))) && find(st.table("v2_block"), "topic_id", p.get("id")) == null) out.add(p);
                return V2Api.ok("topics", views(st, me, out));
            }
            case "yxs7_mainchecklook":
                st.table("v2_looked").add(Store.m("user", uid, "topic_id", Store.l(form.get("v1"))));
                return V2Api.ok();
            case "yxs7_mainblocklist": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> b : st.table("v2_block")) {
                    Map<String, Object> p = st.post(null, Store.l(b.get("topic_id")));
                    if (p != null) out.add(p);
                }
                return V2Api.ok("topics", views(st, me, out));
            }
            case "yxs7_mainblockdel": case "yxs7_mainblocktop": {
                Map<String, Object> b = find(st.table("v2_block"), "topic_id", form.get("v1"));
                if (b == null) return err("100002", "推荐位里没有这个作品");
                st.table("v2_block").remove(b);
                if (acname.endsWith("top")) st.table("v2_block").add(0, b);
                return V2Api.ok();
            }
            case "yxs7_mainblockpub": {   // the block goes out under its title and is emptied
                String title = V2Api.text(form.get("v1"));
                if (title.isEmpty() || st.table("v2_block").isEmpty()) return err("100002", "推荐位是空的");
                for (Map<String, Object> b : st.table("v2_block")) {
                    Map<String, Object> p = st.post(null, Store.l(b.get("topic_id")));
                    if (p != null) p.put("tj_title", title);
                }
                st.table("v2_block").clear();
                return V2Api.ok();
            }
            // ---- a topic ----
            case "yxs4_topic_base": {
                Map<String, Object> p = st.post(null, Store.l(form.get("topicid")));
                return p == null ? err("100002", "作品不存在或已删除") : V2Api.ok("topic", topic(st, me, p));
            }
            case "fir_topic_base_info": {
                Map<String, Object> p = st.post(null, Store.l(form.get("topicid")));
                if (p == null) return err("100002", "作品不存在或已删除");
                return V2Api.ok("list", Collections.singletonList(see(st, me, p)));
            }
            case "yxs2_topic_click": case "yxs2_topic_guestclick": case "yxs2_topic_gtclick": case "yxs2_topic_gtguestclick": case "sep_topic_click": {
                Map<String, Object> p = st.post(null, Store.l(form.get("topicid")));
                if (p == null) return err("100002", "作品不存在或已删除");
                if ("99".equals(form.get("type"))) {   // 推荐: into the managed block
                    if (find(st.table("v2_block"), "topic_id", p.get("id")) == null) st.table("v2_block").add(Store.m("topic_id", p.get("id")));
                    return V2Api.ok();
                }
                String who = me != null ? Store.s(uid) : "guest-" + form.get("v1");
                if (me == null && !acname.contains("guest")) return err("100031", "请先登录");
                if (!st.praises.add(who + ":" + type(p) + ":" + p.get("id"))) return err("100002", "已经赞过了");
                if (me != null) st.notice(Store.l(p.get("creator")), me, "notice", type(p), Store.l(p.get("id")), Store.s(p.get("content")), 0, "赞了你", null);
                return V2Api.ok("topic_click_count", praiseCount(st, p));
            }
            case "sep_topic_un_click": {
                Map<String, Object> p = st.post(null, Store.l(form.get("topicid")));
                if (p == null || !st.praises.remove(Store.l(form.get("userid")) + ":" + type(p) + ":" + p.get("id"))) return err("100002", "还没有赞过");
                return V2Api.ok("topic_click_count", praiseCount(st, p));
            }
            case "fir_reply_list": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : st.comments) {
                    if (Store.l(c.get("origin_id")) != Store.l(form.get("topicid")) || Boolean.TRUE.equals(c.get("_deleted"))) continue;
                    Map<String, Object> u = st.user(Store.l(c.get("creator")));
                    out.add(Store.m("reply_id", Store.s(c.get("comment_id")), "topic_id", Store.s(c.get("origin_id")), "user_id", Store.s(c.get("creator")),
                            "user_name", u == null ? "" : u.get("nickname"), "content", c.get("content"), "replytime", c.get("create_time"), "click_score", 0));
                }
                Collections.reverse(out);
                return page(out, Store.l(form.get("v1")));
            }
            case "sep_topic_reply": case "yxs2_createreply": case "zenmenia_topic_reply": {
                if (me == null) return err("100031", "请先登录");
                Map<String, Object> p = st.post(null, Store.l(form.get("topicid")));
                if (p == null) return err("100002", "作品不存在或已删除");
                String content = V2Api.text(form.get("v1") != null ? form.get("v1") : form.get("msg"));
                String img = key(form.get("imgurl"));   // the picked work's picture, as the older client cuts its img_url
                if (content.trim().isEmpty() && img.isEmpty()) return err("100002", "评论不能为空");
                if (!img.isEmpty() && (img = stored(st, img)) == null) return err("100002", "图片不存在");
                List<Object> images = img.isEmpty() ? new ArrayList<>() : st.picture(img);   // with its size, which the reply's row scales it by
                Map<String, Object> c = Store.m("comment_id", st.id(), "comment_type", type(p), "origin_id", p.get("id"), "content", content,
                        "images", images, "creator", uid, "create_time", Store.time(System.currentTimeMillis()), "_t", System.currentTimeMillis(),
                        "friendid", Store.l(form.get("friendid")));
                st.comments.add(c);
                st.notice(Store.l(p.get("creator")), me, "comment", type(p), Store.l(p.get("id")), Store.s(p.get("content")), Store.l(c.get("comment_id")), content, null);
                return V2Api.ok("reply_id", Store.s(c.get("comment_id")), "list", Collections.singletonList(topicFloor(st, c)));
            }
            case "sep_del_reply": case "zenmenia_deltopic_reply": {
                Map<String, Object> c = Store.find(st.comments, "comment_id", Store.l(form.get("replyid")));
                if (c == null) return err("100002", "评论不存在或已删除");
                if (Store.l(c.get("creator")) != uid) return err("100002", "只能删除自己的评论");
                c.put("_deleted", true);
                return V2Api.ok();
            }
            case "zenmenia_del_topic": case "yxs4_del_subtopic": case "yxs6_del_acttopic": {
                Map<String, Object> p = st.post(null, Store.l(form.get("topicid") != null ? form.get("topicid") : form.get("v1")));
                if (p == null || Store.l(p.get("creator")) != uid) return err("100002", "只能删除自己的作品");
                p.put("_deleted", true);
                return V2Api.ok();
            }
            case "zenmenia_report": case "yxs3_img_err": case "yxs2_ad_click": case "yxs4_pic_save": case "zenmenia_chgtopic":
                st.reports.add(Store.m("kind", acname, "user", uid, "form", new java.util.LinkedHashMap<>(form)));
                return V2Api.ok();
            case "sys_hidden_qq_button":
                return V2Api.ok("flag", 0);
            // ---- follow ----
            case "zenmenia_guanzhu": {
                Map<String, Object> f = st.user(Store.l(form.get("friendid")));
                if (me == null) return err("100031", "请先登录");
                if (f == null || f == me) return err("100002", "不能关注这个用户");
                String key = uid + ">" + f.get("user_id");
                if (!st.follows.remove(key)) st.follows.add(key);
                return V2Api.ok("gzflag", st.follows.contains(key) ? 1 : 0);
            }
            // ---- subjects and floors ----
            case "fir_subject2_base": {
                Map<String, Object> sj = Store.find(st.subjects, "id", Store.l(form.get("subject_id")));
                return sj == null ? err("100002", "贴子不存在或已删除") : V2Api.ok("subject", subject(st, me, sj));
            }
            case "sub_tkx_subject": case "sub_tkxjx_subject": case "sub_search2": case "sub_tkx_top_subject": {
                String key = "sub_search2".equals(acname) ? V2Api.text(form.get("v1")).trim() : "";
                if ("sub_search2".equals(acname) && key.isEmpty()) return err("100002", "请输入关键字");
                List<Object> out = new ArrayList<>();
                for (int i = st.subjects.size() - 1; i >= 0; i--) {
                    Map<String, Object> sj = st.subjects.get(i);
                    if (!Boolean.TRUE.equals(sj.get("_deleted")) && (Store.s(sj.get("ps_name")) + Store.s(sj.get("ps_content"))).contains(key))
                        out.add(subject(st, me, sj));
                }
                return page(out, "sub_search2".equals(acname) ? 0 : Store.l(form.get("v1")));
            }
            case "zenmenia_create_subject": {
                if (me == null) return err("100031", "请先登录");
                String title = V2Api.text(form.get("v1")).trim();
                if (title.isEmpty()) return err("100002", "请填写标题");
                Map<String, Object> sj = Store.m("id", st.id(), "ps_name", title, "ps_content", V2Api.text(form.get("v2")).trim(), "ps_image", new ArrayList<>(),
                        "creator", uid, "group_id", Store.l(form.get("groupid")), "read_count", 0, "create_time", Store.time(System.currentTimeMillis()),
                        "_t", System.currentTimeMillis());
                st.subjects.add(sj);
                return V2Api.ok("subject", subject(st, me, sj));
            }
            case "zenmenia_del_subject": {
                Map<String, Object> sj = Store.find(st.subjects, "id", Store.l(form.get("subject_id")));
                if (sj == null || Store.l(sj.get("creator")) != uid) return err("100002", "只能删除自己的贴子");
                sj.put("_deleted", true);
                return V2Api.ok();
            }
            case "zenmenia_subject_click": {
                Map<String, Object> sj = Store.find(st.subjects, "id", Store.l(form.get("subject_id")));
                String who = me != null ? Store.s(uid) : "guest-" + form.get("v1");
                if (sj == null || !st.praises.add(who + ":subject:" + sj.get("id"))) return err("100002", "已经赞过了");
                return V2Api.ok();
            }
            case "yxs6_subject_zan_list": case "yxs6_topic_zan_list": {   // who liked the subject / the topic
                Map<String, Object> p = st.post(null, Store.l(form.get("topicid")));
                String suffix = acname.contains("subject") ? ":subject:" + Store.l(form.get("subjectid")) : p == null ? "-" : ":" + type(p) + ":" + p.get("id");
                List<Object> out = new ArrayList<>();
                for (String pr : st.praises) {
                    Map<String, Object> u = pr.endsWith(suffix) ? st.user(Store.l(pr.substring(0, pr.indexOf(':')))) : null;
                    if (u != null) out.add(userBean(st, me, u));
                }
                return V2Api.ok("list", out);
            }
            case "fir_subject2_detail": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> f : st.table("v2_floors"))
                    if (Store.l(f.get("subject_id")) == Store.l(form.get("subject_id")) && !Boolean.TRUE.equals(f.get("_deleted"))
                            && (!"1".equals(form.get("type")) || Store.l(f.get("creator")) == Store.l(sjCreator(st, f))))
                        out.add(floor(st, me, f));
                if ("1".equals(form.get("v2"))) Collections.reverse(out);
                return page(out, Store.l(form.get("v1")));
            }
            case "fir_floor_base": {
                Map<String, Object> f = Store.find(st.table("v2_floors"), "floor_id", Store.l(form.get("floorid")));
                return f == null ? err("100002", "楼层不存在或已删除") : V2Api.ok("floor", floor(st, me, f));
            }
            case "zenmenia_create_floor": {
                if (me == null) return err("100031", "请先登录");
                Map<String, Object> sj = Store.find(st.subjects, "id", Store.l(form.get("subject_id")));
                if (sj == null) return err("100002", "贴子不存在或已删除");
                String desc = V2Api.text(form.get("v1")).trim(), img = key(form.get("imgurl"));
                if (desc.isEmpty() && img.isEmpty()) return err("100002", "说点什么吧");
                if (!img.isEmpty() && (img = stored(st, img)) == null) return err("100002", "图片不存在");
                Map<String, Object> f = Store.m("floor_id", st.id(), "subject_id", sj.get("id"), "creator", uid, "desc", desc, "img_url", img,
                        "create_time", Store.time(System.currentTimeMillis()));
                st.table("v2_floors").add(f);
                return V2Api.ok("floor", floor(st, me, f));
            }
            case "zenmenia_del_floor": {
                Map<String, Object> f = Store.find(st.table("v2_floors"), "floor_id", Store.l(form.get("floorid")));
                if (f == null || Store.l(f.get("creator")) != uid && Store.l(sjCreator(st, f)) != uid) return err("100002", "只能删除自己的楼层");
                f.put("_deleted", true);
                return V2Api.ok();
            }
            case "zenmenia_create_floor_click": {
                Map<String, Object> f = Store.find(st.table("v2_floors"), "floor_id", Store.l(form.get("floorid")));
                if (f == null || me == null || !st.praises.add(uid + ":floor:" + f.get("floor_id"))) return err("100002", "已经赞过了");
                return V2Api.ok();
            }
            case "zenmenia_floor_reply_list": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> r : st.table("v2_floor_replies"))
                    if (Store.l(r.get("floor_id")) == Store.l(form.get("floorid")) && !Boolean.TRUE.equals(r.get("_deleted"))) out.add(0, reply(st, r));
                return page(out, Store.l(form.get("v1")));
            }
            case "zenmenia_create_floor_reply": {
                if (me == null) return err("100031", "请先登录");
                Map<String, Object> f = Store.find(st.table("v2_floors"), "floor_id", Store.l(form.get("floorid")));
                if (f == null) return err("100002", "楼层不存在或已删除");
                String msg = V2Api.text(form.get("msg")).trim();
                if (msg.isEmpty()) return err("100002", "回复不能为空");
                Map<String, Object> r = Store.m("reply_id", st.id(), "floor_id", f.get("floor_id"), "creator", uid, "content", msg,
                        "friendid", Store.l(form.get("friendid")), "create_time", Store.time(System.currentTimeMillis()));
                st.table("v2_floor_replies").add(r);
                return V2Api.ok("list", Collections.singletonList(reply(st, r)), "hasNext", 0, "pageNo", 0);
            }
            case "zenmenia_del_floor_reply": {
                Map<String, Object> r = Store.find(st.table("v2_floor_replies"), "reply_id", Store.l(form.get("replyid")));
                if (r == null || Store.l(r.get("creator")) != uid) return err("100002", "只能删除自己的回复");
                r.put("_deleted", true);
                return V2Api.ok();
            }
            // ---- activities ----
            case "yxs2_activity_item": case "yxs6_activity_item": {
                Map<String, Object> a = Store.find(st.table("v2_activities"), "actid", Store.l(form.get("v2")));
                if (a == null) return err("100002", "活动不存在");
                List<Map<String, Object>> in = new ArrayList<>();
                for (Object t : Store.list(a.get("topics"))) {
                    Map<String, Object> p = st.post(null, Store.l(t));
                    if (p != null) in.add(0, p);
                }
                Map<String, Object> out = topicPage(st, me, in, Store.l(form.get("v1")));
                out.put("actinfo", essence(st, me, a));
                return out;
            }
            case "yxs2_activity_join": case "yxs6_activity_join": {
                if (me == null) return err("100031", "请先登录");
                Map<String, Object> a = Store.find(st.table("v2_activities"), "actid", Store.l(form.get("v1")));
                Map<String, Object> p = st.post(null, Store.l(form.get("topicid")));
                if (a == null || p == null || Store.l(p.get("creator")) != uid) return err("100002", "只能投自己的作品");
                if (Store.list(a.get("topics")).contains(p.get("id"))) return err("100002", "这个作品已经投过了");
                List<Object> ts = Store.list(a.get("topics"));
                ts.add(p.get("id"));
                a.put("topics", ts);
                return V2Api.ok();
            }
            case "yxs6_tj_acttopic": {
                Map<String, Object> p = st.post(null, Store.l(form.get("topicid")));
                if (p == null) return err("100002", "作品不存在或已删除");
                p.put("tj_title", "活动推荐");
                return V2Api.ok();
            }
            // ---- users and search ----
            case "yxs2_author_list": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> u : st.users)
                    out.add(Store.m("authorid", Store.s(u.get("user_id")), "authorname", u.get("nickname"), "authorico", V2Api.url(u.get("avatar")),
                            "authordesc", u.get("signature"), "type", "0"));
                return V2Api.ok("list", out);
            }
            case "my_search_user": case "yxs6_vip_user": {
                String key = "my_search_user".equals(acname) ? V2Api.text(form.get("v1")).trim() : "";
                if ("my_search_user".equals(acname) && key.isEmpty()) return err("100002", "请输入昵称");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> u : st.users) if (Store.s(u.get("nickname")).contains(key)) out.add(userBean(st, me, u));
                return V2Api.ok("list", out);
            }
            case "yxs7_search": {
                String key = V2Api.text(form.get("v1")).trim();
                if (key.isEmpty()) return err("100002", "请输入关键字");
                Map<String, Object> out = V2Api.ok("topics", new ArrayList<>(), "subjects", new ArrayList<>(), "hts", new ArrayList<>(), "yhs", new ArrayList<>());
                if ("1".equals(form.get("type"))) {
                    List<Map<String, Object>> in = new ArrayList<>();
                    for (Map<String, Object> p : topics(st, 0, false)) if (Store.s(p.get("content")).contains(key)) in.add(p);
                    Map<String, Object> pg = topicPage(st, me, in, Store.l(form.get("v2")));
                    out.put("topics", pg.get("list"));
                    out.put("hasNext", pg.get("hasNext"));
                    out.put("pageNo", pg.get("pageNo"));
                } else {
                    List<Object> sjs = new ArrayList<>();
                    for (Map<String, Object> sj : st.subjects)
                        if (!Boolean.TRUE.equals(sj.get("_deleted")) && (Store.s(sj.get("ps_name")) + Store.s(sj.get("ps_content"))).contains(key)) sjs.add(subject(st, me, sj));
                    out.put("subjects", sjs);
                }
                return out;
            }
            default:
                return null;
        }
    }

    // ---- helpers ----
    static Map<String, Object> err(String code, String desc) {
        return Store.m("code", code, "desc", desc);
    }

    /** The stored file a picture URL or path names: "<host>/seed/a.png", "/seed/a.png" and "seed/a.png" all name seed/a.png. */
    static String key(String imgurl) {
        return Store.s(imgurl).trim().replaceFirst("^[a-z]*:?//[^/]+/", "").replaceFirst("^/+", "");
    }

    /** The stored picture a key names; the screens ask for the .webp form of a .png/.jpg/.gif (Util.getWebpUrl). */
    static String stored(Store st, String key) {
        for (String ext : new String[]{"", ".png", ".jpg", ".gif"}) {
            String k = ext.isEmpty() ? key : key.replaceFirst("\\.webp$", ext);
            if (st.files.containsKey(k)) return k;
        }
        return null;
    }

    static Map<String, Object> find(List<Map<String, Object>> in, String key, Object id) {
        return Store.find(in, key, Store.l(id));
    }

    static String type(Map<String, Object> p) {
        return Store.s(p.get("sns_type"));
    }

    static int praiseCount(Store st, Map<String, Object> p) {
        return st.praiseCount(type(p), Store.l(p.get("id")));
    }

    static Map<String, Object> first(Map<String, Object> p) {
        List<Object> imgs = Store.list(p.get("images"));
        return imgs.isEmpty() ? Store.m() : Store.map(imgs.get(0));
    }

    static Object sjCreator(Store st, Map<String, Object> f) {
        Map<String, Object> sj = Store.find(st.subjects, "id", Store.l(f.get("subject_id")));
        return sj == null ? 0 : sj.get("creator");
    }

    /** The topics shown (newest first): one user's (creator != 0) or everyone's, only those with a picture if asked. */
    static List<Map<String, Object>> topics(Store st, long creator, boolean withImage) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = st.posts.size() - 1; i >= 0; i--) {
            Map<String, Object> p = st.posts.get(i);
            if (Boolean.TRUE.equals(p.get("_deleted")) || Store.l(p.get("status")) == 3 || creator != 0 && Store.l(p.get("creator")) != creator) continue;
            if (!withImage || !first(p).isEmpty()) out.add(p);
        }
        return out;
    }

    static List<Object> views(Store st, Map<String, Object> me, List<Map<String, Object>> in) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : in) out.add(topic(st, me, p));
        return out;
    }

    static Map<String, Object> page(List<Object> all, long pageNo) {
        List<Object> pg = Store.page(all, (int) pageNo + 1, PAGE);
        return V2Api.ok("list", pg, "hasNext", all.size() > (pageNo + 1) * PAGE ? 1 : 0, "pageNo", pageNo);
    }

    static Map<String, Object> topicPage(Store st, Map<String, Object> me, List<Map<String, Object>> in, long pageNo) {
        return page(views(st, me, in), pageNo);
    }

    static int flag(Store st, Map<String, Object> me, Object other) {
        long a = me == null ? 0 : Store.l(me.get("user_id")), b = Store.l(other);
        if (a == b) return 0;
        boolean to = st.follows.contains(a + ">" + b), from = st.follows.contains(b + ">" + a);
        return to && from ? 3 : to ? 1 : 2;
    }

    /** TopicBean. */
    static Map<String, Object> topic(Store st, Map<String, Object> me, Map<String, Object> p) {
        Map<String, Object> u = st.user(Store.l(p.get("creator")));
        Map<String, Object> img = first(p);
        long id = Store.l(p.get("id"));
        List<Object> replies = new ArrayList<>();
        int count = 0;
        for (int i = st.comments.size() - 1; i >= 0; i--) {   // the newest three, newest first, as the page puts a new one on top
            Map<String, Object> c = st.comments.get(i);
            if (Store.l(c.get("origin_id")) != id || Boolean.TRUE.equals(c.get("_deleted"))) continue;
            count++;
            if (replies.size() < 3) replies.add(topicFloor(st, c));
        }
        Map<String, Object> sj = Store.find(st.subjects, "id", Store.l(p.get("painting_subject_id")));
        return Store.m("topic_id", Store.s(id), "topic_title", p.get("content"), "topic_time", p.get("create_time"), "img_url", V2Api.url(img.get("image")),
                "w", Store.l(img.get("w")), "h", Store.l(img.get("h")), "topic_user_id", Store.s(p.get("creator")),
                "user_name", u == null ? "" : u.get("nickname"), "user_imgurl", u == null ? "" : V2Api.url(u.get("avatar")),
                "topic_click_count", praiseCount(st, p), "user_is_click", st.praised(me, type(p), id) ? 1 : 0, "topic_reply_count", count,
                "reply_list", replies, "flag", flag(st, me, p.get("creator")), "subject_id", sj == null ? "" : Store.s(sj.get("id")),
                "subject_title", sj == null ? "" : sj.get("ps_name"), "topic_is_tj", p.get("tj_title") != null ? 1 : 0, "topic_status", 0, "tooltype", 0, "model_id", 0);
    }

    /** TopicFloorBean of a comment: friendid 0 where it answers no one, else the one it answers and their name; its picture ("" if none) and size. */
    static Map<String, Object> topicFloor(Store st, Map<String, Object> c) {
        Map<String, Object> cu = st.user(Store.l(c.get("creator"))), fu = st.user(Store.l(c.get("friendid"))), img = first(c);
        return Store.m("replyid", Store.s(c.get("comment_id")), "userid", Store.s(c.get("creator")), "username", cu == null ? "" : cu.get("nickname"),
                "friendid", Store.s(Store.l(c.get("friendid"))), "fusername", fu == null ? "" : fu.get("nickname"), "content", c.get("content"),
                "replytime", c.get("create_time"), "imgurl", V2Api.url(img.get("image")), "w", Store.l(img.get("w")), "h", Store.l(img.get("h")));
    }

    /** SeeListBean.SeeItem: the viewer's score (1 if they liked it) and the topic as a SeeBean. */
    static Map<String, Object> see(Store st, Map<String, Object> me, Map<String, Object> p) {
        Map<String, Object> u = st.user(Store.l(p.get("creator")));
        Map<String, Object> img = first(p);
        Map<String, Object> see = Store.m("topic_id", Store.s(p.get("id")), "subject_id", Store.s(p.get("painting_subject_id")),
                "user_id", Store.s(p.get("creator")), "user_name", u == null ? "" : u.get("nickname"), "topic_title", p.get("content"),
                "topic_time", p.get("create_time"), "topic_score", praiseCount(st, p), "topic_is_tj", p.get("tj_title") != null ? 1 : 0,
                "large_img_url", V2Api.url(img.get("image")), "small_img_url", V2Api.url(img.get("thumb")), "img_width", Store.s(img.get("w")),
                "img_height", Store.s(img.get("h")), "click_score", praiseCount(st, p));
        return Store.m("click_score", st.praised(me, type(p), Store.l(p.get("id"))) ? 1 : 0, "topic", see);
    }

    /** SubjectBean. */
    static Map<String, Object> subject(Store st, Map<String, Object> me, Map<String, Object> sj) {
        Map<String, Object> u = st.user(Store.l(sj.get("creator")));
        long id = Store.l(sj.get("id"));
        int floors = 0;
        for (Map<String, Object> f : st.table("v2_floors")) if (Store.l(f.get("subject_id")) == id && !Boolean.TRUE.equals(f.get("_deleted"))) floors++;
        List<Object> imgs = new ArrayList<>();
        for (Object o : Store.list(sj.get("ps_image"))) {
            Map<String, Object> i = Store.map(o);
            imgs.add(Store.m("topic_id", "0", "large_img_url", V2Api.url(i.get("image")), "middle_img_url", V2Api.url(i.get("image")), "small_img_url", V2Api.url(i.get("thumb")),
                    "img_width", Store.l(i.get("w")), "img_height", Store.l(i.get("h"))));
        }
        return Store.m("subject_id", Store.s(id), "subject_title", sj.get("ps_name"), "subject_ctx", sj.get("ps_content"), "img_urls", imgs,
                "subject_time", sj.get("create_time"), "subject_last_time", sj.get("create_time"), "user_name", u == null ? "" : u.get("nickname"),
                "user_imgurl", u == null ? "" : V2Api.url(u.get("avatar")), "subject_user_id", Store.s(sj.get("creator")), "subject_join_count", floors,
                "subject_hot_count", floors, "subject_zan_count", st.praiseCount("subject", id),
                "subject_is_zan", me != null && st.praises.contains(me.get("user_id") + ":subject:" + id) ? 1 : 0, "model_id", 0,
                "subject_status", 0, "subject_is_tj", Store.l(sj.get("tj")), "subject_is_top", Store.l(sj.get("top")),
                "topicnum", Store.s(floors), "gzflag", "0");
    }

    /** FloorBean. */
    static Map<String, Object> floor(Store st, Map<String, Object> me, Map<String, Object> f) {
        Map<String, Object> u = st.user(Store.l(f.get("creator")));
        Map<String, Object> sj = Store.find(st.subjects, "id", Store.l(f.get("subject_id")));
        long id = Store.l(f.get("floor_id"));
        List<Object> rs = new ArrayList<>();
        for (Map<String, Object> r : st.table("v2_floor_replies")) if (Store.l(r.get("floor_id")) == id && !Boolean.TRUE.equals(r.get("_deleted"))) rs.add(reply(st, r));
        int clicks = 0, number = 0;
        for (String p : st.praises) if (p.endsWith(":floor:" + id)) clicks++;
        for (Map<String, Object> o : st.table("v2_floors")) if (Store.l(o.get("subject_id")) == Store.l(f.get("subject_id")) && Store.l(o.get("floor_id")) <= id) number++;
        Object work = 0; // the work the floor carries: its writer's whose picture it is
        for (Map<String, Object> p : st.posts)
            if (!Store.s(f.get("img_url")).isEmpty() && Store.l(p.get("creator")) == Store.l(f.get("creator")) && !Boolean.TRUE.equals(p.get("_deleted"))
                    && key(Store.s(first(p).get("image"))).equals(f.get("img_url"))) work = p.get("id");
        return Store.m("floor_id", Store.s(id), "topic_id", Store.s(work), "subject_id", Store.s(f.get("subject_id")), "subject_title", sj == null ? "" : sj.get("ps_name"),
                "floor_desc", f.get("desc"), "img_url", V2Api.url(f.get("img_url")), "imggifurl", V2Api.url(f.get("img_url")), "tooltype", 0, "w", 0, "h", 0, "floor_count", number, "floor_time", f.get("create_time"), "floor_user_id", Store.s(f.get("creator")),
                "user_name", u == null ? "" : u.get("nickname"), "user_imgurl", u == null ? "" : V2Api.url(u.get("avatar")), "floor_click_count", clicks,
                "user_is_click", me != null && st.praises.contains(me.get("user_id") + ":floor:" + id) ? 1 : 0, "floor_reply_count", rs.size(),
                "floor_status", 0, "replys", rs, "user_click_info", "");
    }

    /** ReplyBean. */
    static Map<String, Object> reply(Store st, Map<String, Object> r) {
        Map<String, Object> u = st.user(Store.l(r.get("creator"))), fu = st.user(Store.l(r.get("friendid")));
        return Store.m("reply_id", Store.s(r.get("reply_id")), "reply_user_id", Store.s(r.get("creator")), "user_name", u == null ? "" : u.get("nickname"),
                "friendid", Store.s(r.get("friendid")), "fusername", fu == null ? "" : fu.get("nickname"), "content", r.get("content"), "reply_time", r.get("create_time"));
    }

    /** A comment as a FirTopicBean item of flag 3 (getFlag 2, 评论作品): its writer, the topic it replies to, itself; newest first. */
    static void addReply(Store st, Map<String, Object> me, Map<String, Object> c, List<Object> out) {
        Map<String, Object> p = st.post(Store.s(c.get("comment_type")), Store.l(c.get("origin_id"))), u = st.user(Store.l(c.get("creator")));
        if (p == null || u == null || Boolean.TRUE.equals(c.get("_deleted")) || Boolean.TRUE.equals(p.get("_deleted"))) return;
        out.add(0, Store.m("center_id", Store.s(c.get("comment_id")), "user_id", Store.s(u.get("user_id")), "topic_id", Store.s(p.get("id")),
                "reply_id", Store.s(c.get("comment_id")), "inputtime", c.get("create_time"), "flag", 3, "user", userBean(st, me, u), "topic", topic(st, me, p),
                "reply", Store.m("reply_id", Store.s(c.get("comment_id")), "reply_user_id", Store.s(u.get("user_id")), "user_name", u.get("nickname"),
                        "content", c.get("content"), "reply_time", c.get("create_time"), "imgurl", V2Api.url(first(c).get("image")))));
    }

    /** UserBean. */
    static Map<String, Object> userBean(Store st, Map<String, Object> me, Map<String, Object> u) {
        int works = topics(st, Store.l(u.get("user_id")), false).size();
        return Store.m("user_id", Store.s(u.get("user_id")), "user_name", u.get("nickname"), "user_img", V2Api.url(u.get("avatar")), "user_imgurl", V2Api.url(u.get("avatar")),
                "flag", flag(st, me, u.get("user_id")), "gzflag", st.follows.contains((me == null ? 0 : Store.l(me.get("user_id"))) + ">" + u.get("user_id")) ? 1 : 0,
                "num", Store.s(works));
    }

    /** RequestEssenceBean.Essence (isjoin: the activity takes entries, which the screens read as "offer 投稿"). */
    static Map<String, Object> essence(Store st, Map<String, Object> me, Map<String, Object> a) {
        Map<String, Object> u = st.user(Store.l(a.get("creator")));
        return Store.m("actid", Store.s(a.get("actid")), "acttitle", a.get("title"), "actdesc", a.get("desc"), "imgurl", V2Api.url(a.get("image")),
                "pkgid", Store.s(a.get("pkgid")), "isonline", Store.l(a.get("isonline")), "isjoin", Store.l(a.get("open")), "looknum", Store.l(a.get("looknum")),
                "num", Store.list(a.get("topics")).size(), "userid", Store.s(a.get("creator")), "username", u == null ? "" : u.get("nickname"),
                "userimg", u == null ? "" : V2Api.url(u.get("avatar")));
    }
}
