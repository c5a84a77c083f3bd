/*
 * Part of the replacement server (see HxServer, V2Api): the older server's answers for the oldest version's request names.
 * V1's users, topics (the store's posts and works), replies (comments), subjects, packages, follows and notices are the
 * store's own; what it lacks has a table here: v1subjectfollows (user_id, subject_id), v1collects (user_id, topic_id),
 * v1visits (user_id, visitor), v1pending (user_id, data). Lists go out as plain JSON arrays (V1 reads List<Bean>),
 * 10 rows a page, pages counted from 0. News (messagelist) are the store's notices to the user: flag 1 a reply (opens the
 * topic), 3 a like (opens the topic), 2 a follow (opens the follower's page). A package's file (packageUrl1080) is a zip of its elements' pictures, served
 * at <base>v1pkg/<id>.zip. A work of the oldest editor (zenmenia_createtopic with its layers' file, data) keeps its layers
 * (layers), which topicxml answers for its 克隆.
 */
package hxserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static hxserver.Store.l;
import static hxserver.Store.list;
import static hxserver.Store.m;
import static hxserver.Store.map;
import static hxserver.Store.s;

final class V1Api {
    private static final String[] MODELS = {"", "图开心", "玩花活", "神补刀", "私房画"};

    private V1Api() {
    }

    static Object call(Store st, String acname, Map<String, String> form) {
        Map<String, Object> me = V2Api.user(st, form);
        int page = (int) l(form.get("page"));
        switch (acname) {
            // ---- sign-in and users ----
            case "phonelogin": {
                String phone = s(form.get("phone")).trim(), code = st.smsCodes.get(phone);
                if (code == null || !code.equals(s(form.get("password")).trim())) return fail("100003", "验证码错误");
                st.smsCodes.remove(phone);
                return login(st, "mobile", phone, "用户" + phone.substring(Math.max(0, phone.length() - 4)), null, 0);
            }
            case "thirdlogin":
                if (s(form.get("accountid")).isEmpty()) return fail("100002", "登录失败");
                return login(st, "v1_" + s(form.get("type")), s(form.get("accountid")), s(form.get("username")), s(form.get("imgurl")), (int) l(form.get("sex")));
            case "autologin": {
                Long id = st.tokens.get(s(form.get("userkey")));
                if (me == null || id == null || id != l(me.get("user_id"))) return fail("100031", "登录已过期，请重新登录");
                return user(st, me, me, s(form.get("userkey")));
            }
            case "userinfo": {
                Map<String, Object> u = st.user(l(form.get("userid"))), viewer = st.user(l(form.get("myid")));
                if (u == null) return fail("100004", "用户不存在");
                if (viewer != null && viewer != u) st.table("v1visits").add(m("user_id", u.get("user_id"), "visitor", viewer.get("user_id"),
                        "create_time", Store.time(System.currentTimeMillis())));
                return user(st, u, viewer, null);
            }
            case "updateuser": {
                if (me == null) return fail("100031", "请先登录");
                if (s(form.get("username")).trim().isEmpty()) return fail("100002", "昵称不能为空");
                me.put("nickname", s(form.get("username")).trim());
                me.put("signature", s(form.get("label")));
                me.put("sex", l(form.get("sex")));
                if (!s(form.get("imgid")).isEmpty() && st.files.containsKey("v1upload/" + form.get("imgid"))) me.put("avatar", "v1upload/" + form.get("imgid"));
                return user(st, me, me, null);
            }
            case "vipusers": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> u : live(st.users)) if (u != me) out.add(person(st, u, me, null));
                return V2Api.ok("list", out);
            }
            case "follow":
            case "unfollow": {
                Map<String, Object> to = st.user(l(form.get("touserid")));
                if (me == null || to == null || to == me) return fail("100002", "关注失败");
                if (acname.equals("unfollow")) st.follows.remove(l(me.get("user_id")) + ">" + l(to.get("user_id")));
                else if (st.follows.add(l(me.get("user_id")) + ">" + l(to.get("user_id"))))
                    st.notice(l(to.get("user_id")), me, "notice", "user", l(me.get("user_id")), "", l(me.get("user_id")), "关注了你", null);
                return V2Api.ok();
            }
            case "followall": {
                if (me == null) return fail("100031", "请先登录");
                for (String id : s(form.get("touserids")).split(","))
                    if (st.user(l(id)) != null && l(id) != l(me.get("user_id"))) st.follows.add(l(me.get("user_id")) + ">" + l(id));
                return V2Api.ok();
            }
            case "fanslist":
            case "guanzhulist":
            case "zanlist":
            case "visitlist":
                return page(persons(st, acname, form, me), page);
            case "searchuser": {
                List<Object> out = new ArrayList<>();
                String k = s(form.get("keyword")).trim();
                for (Map<String, Object> u : live(st.users))
                    if (!k.isEmpty() && s(u.get("nickname")).contains(k)) out.add(person(st, u, me, null));
                return out;
            }
            // ---- topics and replies ----
            case "topiclist":
                return page(topics(st, me), page);
            case "mytopic":
            case "mypuzzle": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> p : newest(st.posts))
                    if (l(p.get("creator")) == l(form.get("userid")) && (acname.equals("mytopic") || "works".equals(p.get("sns_type"))))
                        out.add(topic(st, p, me));
                return page(out, page);
            }
            case "topicdetail": {
                Map<String, Object> p = Store.find(st.posts, "id", l(form.get("topicid")));
                return p == null ? fail("100004", "作品不存在或已删除") : topic(st, p, me);
            }
            case "topicreply": {
                Map<String, Object> p = Store.find(st.posts, "id", l(form.get("topicid")));
                List<Object> out = new ArrayList<>();
                if (p != null) for (Map<String, Object> c : live(st.comments))
                    if (l(c.get("origin_id")) == l(p.get("id")) && s(p.get("sns_type")).equals(c.get("comment_type")))
                        out.add(m("replyid", c.get("comment_id"), "topicid", p.get("id"), "content", c.get("content"), "replytime", c.get("create_time"),
                                "userid", c.get("creator"), "username", name(st, c.get("creator")), "userimg", V2Api.url(avatar(st, c.get("creator"))),
                                "is_topic_user", l(c.get("creator")) == l(p.get("creator")) ? 1 : 0));
                return page(out, page);
            }
            case "addreply": {
                Map<String, Object> p = Store.find(st.posts, "id", l(form.get("topicid")));
                if (me == null) return fail("100031", "请先登录");
                if (p == null) return fail("100004", "作品不存在或已删除");
                if (s(form.get("content")).trim().isEmpty()) return fail("100002", "回复内容不能为空");
                long id = st.id();
                st.comments.add(m("comment_id", id, "comment_type", p.get("sns_type"), "origin_id", p.get("id"), "content", form.get("content"),
                        "images", new ArrayList<>(), "creator", me.get("user_id"), "create_time", Store.time(System.currentTimeMillis()), "_t", System.currentTimeMillis()));
                st.notice(l(p.get("creator")), me, "comment", s(p.get("sns_type")), l(p.get("id")), s(p.get("content")), id, s(form.get("content")), null);
                return V2Api.ok();
            }
            case "delreply":
            case "delsubjectreply": {
                Map<String, Object> c = Store.find(st.comments, "comment_id", l(form.get("replyid")));
                if (me == null || c == null || l(c.get("creator")) != l(me.get("user_id"))) return fail("100002", "删除失败");
                c.put("_deleted", true);
                return V2Api.ok();
            }
            case "zan":
            case "unzan": {
                Map<String, Object> p = Store.find(st.posts, "id", l(form.get("topicid")));
                if (me == null || p == null) return fail("100002", "操作失败");
                String key = l(me.get("user_id")) + ":" + s(p.get("sns_type")) + ":" + l(p.get("id"));
                if (acname.equals("unzan")) st.praises.remove(key);
                else if (st.praises.add(key))
                    st.notice(l(p.get("creator")), me, "notice", s(p.get("sns_type")), l(p.get("id")), s(p.get("content")), l(p.get("id")), "赞了你", null);
                return V2Api.ok();
            }
            case "deltopic": {
                Map<String, Object> p = Store.find(st.posts, "id", l(form.get("topicid")));
                if (me == null || p == null || l(p.get("creator")) != l(me.get("user_id"))) return fail("100002", "删除失败");
                p.put("_deleted", true);
                return V2Api.ok();
            }
            case "reporttopic":
                st.reports.add(m("kind", "v1report", "user_id", me == null ? null : me.get("user_id"), "topicid", l(form.get("topicid"))));
                return V2Api.ok();
            case "collecttopic": {
                if (me == null || Store.find(st.posts, "id", l(form.get("topicid"))) == null) return fail("100002", "收藏失败");
                if (row(st.table("v1collects"), "user_id", l(me.get("user_id")), "topic_id", l(form.get("topicid"))) == null)
                    st.table("v1collects").add(m("user_id", me.get("user_id"), "topic_id", l(form.get("topicid"))));
                return V2Api.ok();
            }
            case "topicxml": { // RequestXmlBean: the layers the oldest editor's work was published with, on its picture's canvas
                Map<String, Object> p = Store.find(st.posts, "id", l(form.get("topicid")));
                if (p == null || list(p.get("layers")).isEmpty()) return fail("100004", "该作品不能仿写");
                Map<String, Object> img = map(list(p.get("images")).get(0));
                return V2Api.ok("topic_id", p.get("id"), "subject_id", l(p.get("painting_subject_id")), "imgCavasWidth", l(img.get("w")),
                        "imgCavasHeight", l(img.get("h")), "list", p.get("layers"));
            }
            case "zenmenia_createtopic": { // the oldest editor's work: picture (imgid) and layers' file (data) uploaded under their names
                if (me == null) return fail("100031", "请先登录");
                String img = "v2/upload/" + s(form.get("imgid"));
                if (!st.files.containsKey(img)) return fail("100002", "图片未上传");
                String title = V2Api.text(form.get("v1"));
                List<Object> images = st.picture(img);
                List<Object> layers = new ArrayList<>();
                byte[] data = st.files.get("v2/upload/" + s(form.get("data")));
                Object items = data == null ? null : Store.norm(new com.google.gson.Gson().fromJson(new String(data, StandardCharsets.UTF_8), Object.class));
                for (Object o : items instanceof List ? list(items) : new ArrayList<>()) { // the canvas's items (PicDraftImage) as RequestXml
                    Map<String, Object> e = map(o);
                    String key = "v2/upload/" + s(e.get("fileName"));
                    if (st.files.containsKey(key)) layers.add(m("id", e.get("fileName"), "url", V2Api.url(key), "x", l(e.get("centerX")), "y", l(e.get("centerY")),
                            "z", l(e.get("layer")), "width", l(e.get("width")), "height", l(e.get("height")), "degree", e.get("angle"),
                            "scale", e.get("scale"), "isFlip", l(e.get("rotate")), "type", "1"));
                }
                Map<String, Object> p = m("id", st.id(), "sns_type", "works", "topic_id", 0L, "creator", me.get("user_id"), "content", title,
                        "images", images, "painting_subject_id", l(form.get("subject_id")), "status", 1, "top", 0,
                        "layers", layers, "create_time", Store.time(System.currentTimeMillis()), "_t", System.currentTimeMillis());
                st.posts.add(p);
                return V2Api.ok("topic", topic(st, p, me));
            }
            case "pendingdata":
                st.table("v1pending").add(m("user_id", l(form.get("userid")), "data", s(form.get("data"))));
                return V2Api.ok();
            // ---- subjects ----
            case "subjectlist":
                return page(subjects(st, me, s -> true), page);
            case "searchsubject": {
                String k = s(form.get("keyword")).trim();
                return subjects(st, me, s -> !k.isEmpty() && (s(s.get("ps_name")).contains(k) || s(s.get("ps_content")).contains(k)));
            }
            case "mysubject": {
                long uid = l(form.get("userid"));
                int type = (int) l(form.get("type"));
                return page(subjects(st, me, s -> type == 1 ? l(s.get("creator")) == uid
                        : type == 2 ? joined(st, uid, l(s.get("id"))) || row(st.table("v1subjectfollows"), "user_id", uid, "subject_id", l(s.get("id"))) != null
                        : l(s.get("model_id")) == type - 2), page);
            }
            case "subjectdetail": {
                Map<String, Object> sj = Store.find(st.subjects, "id", l(form.get("subjectid")));
                return sj == null ? fail("100004", "画题不存在或已删除") : subject(st, sj, me);
            }
            case "subjecttopics": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> p : newest(st.posts))
                    if (l(p.get("painting_subject_id")) == l(form.get("subjectid")) && l(form.get("subjectid")) != 0) out.add(topic(st, p, me));
                if (l(form.get("sort")) == 0) out.sort(Comparator.comparingLong(t -> -l(map(t).get("topic_click_count"))));
                return page(out, page);
            }
            case "addsubject": {
                if (me == null) return fail("100031", "请先登录");
                if (s(form.get("title")).trim().isEmpty()) return fail("100002", "请填写主题…");
                st.subjects.add(m("id", st.id(), "ps_name", s(form.get("title")).trim(), "ps_content", s(form.get("content")), "ps_image", new ArrayList<>(),
                        "creator", me.get("user_id"), "model_id", l(form.get("modelid")), "read_count", 0, "create_time", Store.time(System.currentTimeMillis()),
                        "_t", System.currentTimeMillis()));
                return V2Api.ok();
            }
            case "delsubject": {
                Map<String, Object> sj = Store.find(st.subjects, "id", l(form.get("subjectid")));
                if (me == null || sj == null) return fail("100002", "移除失败");
                if (l(sj.get("creator")) == l(me.get("user_id"))) sj.put("_deleted", true);
                else st.table("v1subjectfollows").remove(row(st.table("v1subjectfollows"), "user_id", l(me.get("user_id")), "subject_id", l(sj.get("id"))));
                return V2Api.ok();
            }
            case "zansubject":
            case "unzansubject":
            case "followsubject":
            case "unfollowsubject": {
                Map<String, Object> sj = Store.find(st.subjects, "id", l(form.get("subjectid")));
                if (me == null || sj == null) return fail("100002", "操作失败");
                long uid = l(me.get("user_id")), sid = l(sj.get("id"));
                Map<String, Object> f = row(st.table("v1subjectfollows"), "user_id", uid, "subject_id", sid);
                if (acname.equals("zansubject")) st.praises.add(uid + ":subject:" + sid);
                if (acname.equals("unzansubject")) st.praises.remove(uid + ":subject:" + sid);
                if (acname.equals("followsubject") && f == null) st.table("v1subjectfollows").add(m("user_id", uid, "subject_id", sid));
                if (acname.equals("unfollowsubject")) st.table("v1subjectfollows").remove(f);
                return V2Api.ok();
            }
            case "subjectreply": {
                List<Object> out = new ArrayList<>();
                Map<String, Object> sj = Store.find(st.subjects, "id", l(form.get("subjectid")));
                for (Map<String, Object> c : live(st.comments))
                    if (sj != null && "subject".equals(c.get("comment_type")) && l(c.get("origin_id")) == l(sj.get("id")))
                        out.add(m("replyid", c.get("comment_id"), "subjectid", sj.get("id"), "content", c.get("content"), "replytime", c.get("create_time"),
                                "userid", c.get("creator"), "username", name(st, c.get("creator")), "userimg", V2Api.url(avatar(st, c.get("creator"))),
                                "is_subject_user", l(c.get("creator")) == l(sj.get("creator")) ? 1 : 0));
                return page(out, page);
            }
            case "addsubjectreply": {
                Map<String, Object> sj = Store.find(st.subjects, "id", l(form.get("subjectid")));
                if (me == null) return fail("100031", "请先登录");
                if (sj == null) return fail("100004", "画题不存在或已删除");
                String text = s(form.get("content")).trim();
                if (text.isEmpty()) return fail("100002", "评论内容不能为空");
                if (!s(form.get("tousername")).isEmpty()) text = "回复" + form.get("tousername") + "：" + text;
                long id = st.id();
                st.comments.add(m("comment_id", id, "comment_type", "subject", "origin_id", sj.get("id"), "content", text, "images", new ArrayList<>(),
                        "creator", me.get("user_id"), "create_time", Store.time(System.currentTimeMillis()), "_t", System.currentTimeMillis()));
                st.notice(l(sj.get("creator")), me, "comment", "subject", l(sj.get("id")), s(sj.get("ps_name")), id, text, null);
                return V2Api.ok();
            }
            // ---- news, feedback ----
            case "messagelist": {
                if (me == null) return fail("100031", "请先登录");
                List<Object> out = new ArrayList<>();
                for (int i = 0; i < st.notices.size(); i++) {
                    Map<String, Object> n = st.notices.get(i);
                    if (l(n.get("to_user")) != l(me.get("user_id"))) continue;
                    Map<String, Object> p = Store.find(st.posts, "id", l(n.get("origin_id")));
                    Map<String, Object> msg = m("center_id", i + 1, "user_id", n.get("from_user"), "friend_user_id", n.get("from_user"),
                            "username", name(st, n.get("from_user")), "userimg", V2Api.url(avatar(st, n.get("from_user"))), "content", n.get("self_content"),
                            "topic_id", p == null ? 0 : p.get("id"), "reply_id", n.get("self_id"), "inputtime", n.get("create_time"),
                            "flag", "comment".equals(n.get("type")) ? 1 : "赞了你".equals(n.get("self_content")) ? 3 : 2);
                    if (p != null && s(p.get("sns_type")).equals(n.get("origin"))) msg.put("topic", topic(st, p, me));
                    out.add(msg);
                }
                return out;
            }
            case "feedback":
                if (s(form.get("content")).trim().isEmpty()) return fail("100002", "请填写您的宝贵意见…");
                st.feedback.add(m("title", "V1", "content", form.get("content"), "contact", s(form.get("contact")),
                        "user_id", me == null ? null : me.get("user_id"), "create_time", Store.time(System.currentTimeMillis())));
                return V2Api.ok();
            // ---- packages ----
            case "packagelist": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> p : live(st.packages)) if (!"0".equals(s(p.get("isonline")))) out.add(pkg(st, p));
                return out;
            }
            case "packagedetail": {
                Map<String, Object> p = Store.find(st.packages, "pkgid", l(form.get("packageid")));
                return p == null ? fail("100004", "素材包不存在") : pkg(st, p);
            }
            case "pkg_down_notice": {
                Map<String, Object> p = Store.find(st.packages, "pkgid", l(form.get("v1")));
                if (p == null) return fail("100004", "素材包不存在");
                p.put("pkgusenum", l(p.get("pkgusenum")) + 1);
                return V2Api.ok();
            }
            default:
                return null;
        }
    }

    static Map<String, Object> fail(String code, String desc) {
        return m("code", code, "desc", desc);
    }

    static List<Map<String, Object>> live(List<Map<String, Object>> in) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : in) if (!Boolean.TRUE.equals(e.get("_deleted"))) out.add(e);
        return out;
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> in) {
        List<Map<String, Object>> out = live(in);
        out.sort(Comparator.comparingLong(e -> -l(e.get("_t"))));
        return out;
    }

    static List<Object> page(List<Object> all, int page) {
        return Store.page(all, page + 1, 10);
    }

    static Map<String, Object> row(List<Map<String, Object>> table, String k1, long v1, String k2, long v2) {
        for (Map<String, Object> r : table) if (l(r.get(k1)) == v1 && l(r.get(k2)) == v2) return r;
        return null;
    }

    static String name(Store st, Object uid) {
        Map<String, Object> u = st.user(l(uid));
        return u == null ? "" : s(u.get("nickname"));
    }

    static Object avatar(Store st, Object uid) {
        Map<String, Object> u = st.user(l(uid));
        return u == null ? "" : u.get("avatar");
    }

    static boolean joined(Store st, long uid, long sid) {
        for (Map<String, Object> p : live(st.posts)) if (l(p.get("creator")) == uid && l(p.get("painting_subject_id")) == sid) return true;
        return false;
    }

    /** Signs in (or up) the user whose field via holds key; a new user key (kept in the store's tokens) comes with the answer. */
    static Object login(Store st, String via, String key, String nickname, String avatar, int sex) {
        Map<String, Object> u = null;
        for (Map<String, Object> x : live(st.users)) if (key.equals(s(x.get(via)))) u = x;
        if (u == null) {
            u = m("user_id", st.id(), via, key, "nickname", nickname, "avatar", avatar == null || avatar.isEmpty() ? "seed/avatar.png" : avatar,
                    "sex", sex, "create_time", Store.time(System.currentTimeMillis()), "_t", System.currentTimeMillis());
            st.users.add(u);
        }
        String userKey = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(userKey, l(u.get("user_id")));
        return user(st, u, u, userKey);
    }

    /** RequestUser: flag 0 the viewer's own page, 1 followed by the viewer, 2 not. */
    static Map<String, Object> user(Store st, Map<String, Object> u, Map<String, Object> viewer, String userKey) {
        Map<String, Object> info = st.userInfo(u, viewer);
        long id = l(u.get("user_id"));
        int subjects = 0, visits = 0;
        for (Map<String, Object> s : live(st.subjects)) if (l(s.get("creator")) == id) subjects++;
        for (Map<String, Object> v : st.table("v1visits")) if (l(v.get("user_id")) == id) visits++;
        Map<String, Object> out = V2Api.ok("userid", id, "username", u.get("nickname"), "userImageUrl", V2Api.url(u.get("avatar")), "userSex", l(u.get("sex")),
                "userLabel", s(u.get("signature")), "userphone", s(u.get("mobile")), "userRegDate", s(u.get("create_time")),
                "userFansNum", info.get("fans_count"), "userGuanZhuNum", info.get("follow_count"),
                "userTopicNum", l(info.get("post_count")) + l(info.get("works_count")), "userSubjectNum", subjects, "userVisitNum", visits,
                "flag", viewer == null ? 2 : l(viewer.get("user_id")) == id ? 0 : l(info.get("is_follow")) != 1 ? 2
                        : st.follows.contains(id + ">" + l(viewer.get("user_id"))) ? 3 : 1);
        if (userKey != null) out.put("userKey", userKey);
        return out;
    }

    static Map<String, Object> person(Store st, Map<String, Object> u, Map<String, Object> viewer, Object time) {
        long id = l(u.get("user_id"));
        return m("user_id", id, "user_name", u.get("nickname"), "user_img", V2Api.url(u.get("avatar")), "visit_time", time,
                "flag", viewer != null && st.follows.contains(l(viewer.get("user_id")) + ">" + id) ? 1 : 0);
    }

    /** fanslist, guanzhulist (the user's), zanlist (who liked the topic), visitlist (who opened the user's page). */
    static List<Object> persons(Store st, String acname, Map<String, String> form, Map<String, Object> viewer) {
        List<Object> out = new ArrayList<>();
        long uid = l(form.get("userid"));
        Map<String, Object> topic = Store.find(st.posts, "id", l(form.get("topicid")));
        for (Map<String, Object> u : live(st.users)) {
            long id = l(u.get("user_id"));
            if (acname.equals("fanslist") && st.follows.contains(id + ">" + uid) || acname.equals("guanzhulist") && st.follows.contains(uid + ">" + id)
                    || acname.equals("zanlist") && topic != null && st.praises.contains(id + ":" + s(topic.get("sns_type")) + ":" + l(topic.get("id"))))
                out.add(person(st, u, viewer, null));
        }
        if (acname.equals("visitlist")) for (int i = st.table("v1visits").size() - 1; i >= 0; i--) {
            Map<String, Object> v = st.table("v1visits").get(i), u = st.user(l(v.get("visitor")));
            if (l(v.get("user_id")) == uid && u != null) out.add(person(st, u, viewer, v.get("create_time")));
        }
        return out;
    }

    /** RequestTopic from a post or works. */
    static Map<String, Object> topic(Store st, Map<String, Object> p, Map<String, Object> viewer) {
        Map<String, Object> v = st.postView(p, viewer);
        Map<String, Object> sj = Store.find(st.subjects, "id", l(p.get("painting_subject_id")));
        List<Object> imgs = list(p.get("images"));
        Map<String, Object> u = st.user(l(p.get("creator")));
        return V2Api.ok("topic_id", p.get("id"), "topic_user_id", p.get("creator"), "topic_username", u == null ? "" : u.get("nickname"),
                "user_name", u == null ? "" : u.get("nickname"), "user_imgurl", V2Api.url(u == null ? "" : u.get("avatar")), "topic_title", p.get("content"),
                "img_url", imgs.isEmpty() ? "" : V2Api.url(map(imgs.get(0)).get("image")), "topic_time", p.get("create_time"),
                "topic_click_count", v.get("praise_count"), "user_is_click", v.get("is_praise"), "topic_reply_count", v.get("comment_count"),
                "topic_share_count", l(p.get("share_count")), "topic_is_top", l(p.get("top")), "subject_id", sj == null ? 0 : sj.get("id"),
                "subject_title", sj == null ? "" : sj.get("ps_name"), "model_id", sj == null ? 0 : l(sj.get("model_id")),
                "subject_model_name", sj == null ? "" : MODELS[(int) Math.min(4, Math.max(0, l(sj.get("model_id"))))],
                "zanNum", l(v.get("praise_count")) < 1 ? "赞" : s(v.get("praise_count")), "replyNum", l(v.get("comment_count")) < 1 ? "评论" : s(v.get("comment_count")),
                "shareNum", l(p.get("share_count")) < 1 ? "克隆" : s(p.get("share_count")));
    }

    static List<Object> topics(Store st, Map<String, Object> viewer) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : newest(st.posts)) out.add(topic(st, p, viewer));
        return out;
    }

    interface Filter {
        boolean ok(Map<String, Object> subject);
    }

    static List<Object> subjects(Store st, Map<String, Object> viewer, Filter f) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> sj : newest(st.subjects)) if (f.ok(sj)) out.add(subject(st, sj, viewer));
        return out;
    }

    /** RequestSubject: subject_is_zan liked by the viewer, subject_is_click followed by the viewer. */
    static Map<String, Object> subject(Store st, Map<String, Object> sj, Map<String, Object> viewer) {
        long id = l(sj.get("id")), model = l(sj.get("model_id"));
        int topics = 0, replies = 0;
        for (Map<String, Object> p : live(st.posts)) if (l(p.get("painting_subject_id")) == id) topics++;
        for (Map<String, Object> c : live(st.comments)) if ("subject".equals(c.get("comment_type")) && l(c.get("origin_id")) == id) replies++;
        List<Object> imgs = list(sj.get("ps_image"));
        long uid = viewer == null ? -1 : l(viewer.get("user_id"));
        return V2Api.ok("subject_id", id, "subject_title", sj.get("ps_name"), "subject_ctx", sj.get("ps_content"),
                "img_url", imgs.isEmpty() ? "" : V2Api.url(map(imgs.get(0)).get("image")), "subject_time", sj.get("create_time"),
                "user_name", name(st, sj.get("creator")), "subject_user_id", l(sj.get("creator")), "model_id", model,
                "subject_model_name", MODELS[(int) Math.min(4, Math.max(0, model))], "subject_join_count", topics, "subject_reply_count", replies,
                "subject_zan_count", st.praiseCount("subject", id), "subject_is_zan", st.praises.contains(uid + ":subject:" + id) ? 1 : 0,
                "subject_is_click", row(st.table("v1subjectfollows"), "user_id", uid, "subject_id", id) != null ? 1 : 0,
                "subject_click_count", l(sj.get("read_count")));
    }

    /** RequestPandaPackage: its tabs' pictures as the four strips (scenes, roles, props, texts), its file a zip of them. */
    static Map<String, Object> pkg(Store st, Map<String, Object> p) {
        long id = l(p.get("pkgid"));
        List<List<Object>> strips = new ArrayList<>();
        for (int i = 0; i < 4; i++) strips.add(new ArrayList<>());
        List<Object> tabs = list(p.get("tablist"));
        for (Object e : list(p.get("elelist"))) {
            int tab = 0;
            for (int i = 0; i < tabs.size(); i++) if (l(map(tabs.get(i)).get("tabid")) == l(map(e).get("tabid"))) tab = Math.min(i, 3);
            strips.get(tab).add(V2Api.url(map(e).get("imgurl")));
        }
        byte[] zip = zip(st, p);
        st.files.put("v1pkg/" + id + ".zip", zip);
        return V2Api.ok("packageId", id, "packageName", p.get("pkgname"), "packageTitle", p.get("pkgtitle"), "packageDesc", p.get("pkgdesc"),
                "packageImageUrl", V2Api.url(p.get("pkgico")), "packageLargeimgUrl", V2Api.url(p.get("pkgimg")), "packageUrl1080", V2Api.url("v1pkg/" + id + ".zip"),
                "packageUrl480", V2Api.url("v1pkg/" + id + ".zip"), "packageSize", String.format("%.2f", zip.length / 1048576.0), "packageAuthor", p.get("pkgauthor"),
                "packageSort", l(p.get("sort")), "packageVersion", 1, "element_cj_num", strips.get(0).size(), "element_js_num", strips.get(1).size(),
                "element_dj_num", strips.get(2).size(), "element_db_num", strips.get(3).size(),
                "cjlist", strips.get(0), "jslist", strips.get(1), "djlist", strips.get(2), "dblist", strips.get(3));
    }

    static byte[] zip(Store st, Map<String, Object> p) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Iterator<Object> it = list(p.get("elelist")).iterator(); it.hasNext(); ) {
                Map<String, Object> e = map(it.next());
                byte[] img = st.files.get(s(e.get("imgurl")));
                if (img == null) continue;
                out.putNextEntry(new ZipEntry(l(e.get("eleid")) + ".png"));
                out.write(img);
                out.closeEntry();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
