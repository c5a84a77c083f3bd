/*
 * Part of the stand-in for the app's REST server (see HxServer): the one dispatcher table, path ->
 * handler, for every endpoint of app/api (PostApi, UserApi, PackageApi, AdApi). Each handler reads
 * the form fields the interface sends, works on the Store and returns the data the bean reads.
 */
package hxserver;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import static hxserver.Store.images;
import static hxserver.Store.l;
import static hxserver.Store.list;
import static hxserver.Store.m;
import static hxserver.Store.map;
import static hxserver.Store.page;
import static hxserver.Store.s;
import static hxserver.Store.time;

final class Api {
    interface H {
        Object call(Req r);
    }

    /** A refused call: answered as {"code":code,"msg":msg,"data":null}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final class Req {
        Map<String, String> f;
        Map<String, Object> me;

        String s(String k) {
            String v = f.get(k);
            return v == null ? "" : v;
        }

        long l(String k) {
            return Store.l(f.get(k));
        }

        int page() {
            return (int) Math.max(1, l("page"));
        }

        int size() {
            long n = l("page_size");
            return n > 0 ? (int) n : 20;
        }

        Map<String, Object> login() {
            if (me == null) throw new Fail(401, "请先登录");
            return me;
        }

        long uid() {
            return Store.l(login().get("user_id"));
        }

        /** The user_id field, or the signed-in user when it is absent or 0. */
        Map<String, Object> target() {
            Map<String, Object> u = l("user_id") > 0 ? st.user(l("user_id")) : login();
            if (u == null) throw new Fail(404, "用户不存在");
            return u;
        }
    }

    final Store st;
    final String base;
    final Map<String, H> table = new HashMap<>();
    final Random random = new Random();

    Api(Store st, String base) {
        this.st = st;
        this.base = base;
        // ---- app / ads (AdApi) ----
        table.put("/api/v3/sys/config", r -> config());
        table.put("/api/v2/ad", r -> ad(r.s("ad_local")));
        table.put("/api/v1/ad/report", r -> {
            Map<String, Object> ad = Store.find(st.ads, "id", r.l("plan_id"));
            if (ad != null) ad.put(r.l("module") == 2 ? "_clicks" : "_shows", l(ad.get(r.l("module") == 2 ? "_clicks" : "_shows")) + 1);
            return report("ad", r);
        });
        table.put("/api/v1/report", r -> report("action", r));
        table.put("/api/v1/adreport", r -> report("adreport", r));
        table.put("/api/v1/sys/feedback", r -> {
            if (r.s("content").trim().isEmpty()) throw new Fail(400, "请填写反馈内容");
            st.feedback.add(m("title", r.s("title"), "content", r.s("content"), "contact", r.s("contact"),
                    "user_id", r.me == null ? null : r.me.get("user_id"), "create_time", now()));
            return null;
        });
        table.put("/api/v1/sys/userCancel", r -> {
            r.login().put("_deleted", true);
            st.tokens.values().removeAll(Collections.singleton(r.uid()));
            return null;
        });
        // ---- sign-in and profiles (UserApi) ----
        table.put("/api/v1/user/sendSms", r -> {
            if (!r.s("mobile").matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            st.smsCodes.put(r.s("mobile"), code);
            System.out.println("[hxserver] SMS to " + r.s("mobile") + ": verification code " + code);
            return null;
        });
        table.put("/api/v1/user/login/mobile", r -> {
            String code = st.smsCodes.get(r.s("mobile"));
            if (code == null || !code.equals(r.s("pwd").trim())) throw new Fail(400, "验证码错误");
            st.smsCodes.remove(r.s("mobile"));
            return login("mobile", r.s("mobile"), "用户" + r.s("mobile").substring(7));
        });
        table.put("/api/v1/user/login/wechat", r -> login("wechat", need(r, "wx_code"), "微信用户"));
        table.put("/api/v1/user/login/qq", r -> login("qq", need(r, "qq_openid"), "QQ用户"));
        table.put("/api/v3/user/login/douyin", r -> login("douyin", need(r, "code"), "抖音用户"));
        table.put("/api/v1/user/myinfo", r -> st.userInfo(r.login(), r.me));
        table.put("/api/v1/user/userinfo", r -> st.userInfo(r.target(), r.me));
        table.put("/api/v1/user/update/info", r -> {
            Map<String, Object> me = r.login();
            if (!r.s("nickname").trim().isEmpty()) me.put("nickname", r.s("nickname").trim());
            if (r.f.containsKey("sex")) me.put("sex", r.l("sex"));
            if (!r.s("avatar").isEmpty()) me.put("avatar", r.s("avatar"));
            if (r.f.containsKey("signature")) me.put("signature", r.s("signature"));
            return st.userInfo(me, me);
        });
        table.put("/api/v1/user/follow", r -> {
            Map<String, Object> u = other(r);
            if (st.follows.add(r.uid() + ">" + l(u.get("user_id"))))
                st.notice(l(u.get("user_id")), r.me, "notice", "user", r.uid(), "", r.uid(), "关注了你", null);
            return null;
        });
        table.put("/api/v1/user/follow/remove", r -> {
            st.follows.remove(r.uid() + ">" + l(other(r).get("user_id")));
            return null;
        });
        table.put("/api/v1/user/followlist", r -> users(r, true));
        table.put("/api/v1/user/fanslist", r -> users(r, false));
        table.put("/api/v1/user/black", r -> {
            long o = l(other(r).get("user_id"));
            st.blacks.add(r.uid() + ">" + o);
            st.follows.remove(r.uid() + ">" + o);
            st.follows.remove(o + ">" + r.uid());
            return null;
        });
        table.put("/api/v1/user/black/remove", r -> {
            st.blacks.remove(r.uid() + ">" + r.l("user_id"));
            return null;
        });
        table.put("/api/v1/user/myblack", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> u : st.users) if (st.blacks.contains(r.uid() + ">" + l(u.get("user_id")))) out.add(st.userBrief(u, r.me));
            return page(out, r.page(), r.size());
        });
        table.put("/api/v3/user/post", r -> feed(r, p -> "post".equals(p.get("sns_type")) && l(p.get("creator")) == l(r.target().get("user_id"))));
        table.put("/api/v1/user/works", r -> feed(r, p -> "works".equals(p.get("sns_type")) && l(p.get("creator")) == l(r.target().get("user_id"))));
        table.put("/api/v3/user/comment", r -> {
            long who = l(r.target().get("user_id"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : newest(st.comments)) {
                Map<String, Object> p = st.post(s(c.get("comment_type")), l(c.get("origin_id")));
                if (l(c.get("creator")) != who || p == null) continue;
                out.add(m("type", "comment", "origin", c.get("comment_type"), "origin_id", p.get("id"), "origin_content", p.get("content"),
                        "origin_images", p.get("images"), "self_id", c.get("comment_id"), "self_content", c.get("content"),
                        "self_images", c.get("images"), "from_user", who, "to_user", p.get("creator"), "create_time", c.get("create_time"),
                        "user", st.userBrief(st.user(who), r.me)));
            }
            return page(out, r.page(), r.size());
        });
        table.put("/api/v1/user/myPackage", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : st.packages)
                if (l(p.get("pkgauthorid")) == r.uid() || st.favourites.contains(r.uid() + ":" + l(p.get("pkgid")))) out.add(st.pkgDetail(p));
            return page(out, r.page(), r.size());
        });
        // ---- letters and messages ----
        table.put("/api/v1/chat/letter/send", r -> {
            Map<String, Object> to = other(r);
            if (st.blacks.contains(l(to.get("user_id")) + ">" + r.uid())) throw new Fail(403, "对方已将你拉黑");
            if (r.s("content").trim().isEmpty() && r.s("images").trim().isEmpty()) throw new Fail(400, "内容不能为空");
            Map<String, Object> letter = m("id", st.id(), "user_id", r.uid(), "to_user", to.get("user_id"), "content", r.s("content"),
                    "images", images(r.s("images")), "create_time", now());
            st.letters.add(letter);
            st.notice(l(to.get("user_id")), r.me, "chat", "letter", l(letter.get("id")), "", l(letter.get("id")), r.s("content"), letter.get("images"));
            return null;
        });
        table.put("/api/v1/chat/letter/new", r -> {
            List<Object> out = new ArrayList<>();
            // Newest first: ChatActivity puts the block before its list, whose first item is the newest.
            for (Map<String, Object> t : st.letters) {
                if (l(t.get("to_user")) == r.uid() && l(t.get("user_id")) == r.l("user_id") && t.put("_read", true) == null) out.add(0, t);
            }
            return out;
        });
        table.put("/api/v1/user/message", r -> {
            List<Object> out = new ArrayList<>();
            for (Iterator<Map<String, Object>> it = st.notices.iterator(); it.hasNext(); ) {
                Map<String, Object> n = it.next();
                if (l(n.get("to_user")) == r.uid()) {
                    out.add(n);
                    it.remove();
                }
            }
            return out;
        });
        table.put("/api/v1/user/CountNews", r -> {
            long since = r.l("last_refresh_time") * 1000;
            int follow = 0, message = 0;
            for (Map<String, Object> p : visible(r, p -> st.follows.contains(r.uid() + ">" + l(p.get("creator")))))
                if (l(p.get("_t")) > since) follow++;
            for (Map<String, Object> n : st.notices) if (l(n.get("to_user")) == r.uid()) message++;
            return m("follow", follow, "message", message, "last_refresh_time", System.currentTimeMillis() / 1000);
        });
        // ---- feeds, posts, comments (PostApi) ----
        table.put("/api/v3/index/new", r -> feed(r, p -> true));
        table.put("/api/v3/index/follow/new", r -> r.me == null ? new ArrayList<>()
                : feed(r, p -> st.follows.contains(r.uid() + ">" + l(p.get("creator")))));
        table.put("/api/v3/index/topic/new", r -> feed(r, p -> "post".equals(p.get("sns_type")) && (r.l("topic_id") <= 0 || l(p.get("topic_id")) == r.l("topic_id"))));
        table.put("/api/v3/index/recommend/sns", this::recommend);
        table.put("/api/v1/index/recommend/user", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> u : st.users) {
                long id = l(u.get("user_id"));
                if (Boolean.TRUE.equals(u.get("_deleted")) || r.me != null && (id == r.uid() || st.follows.contains(r.uid() + ">" + id)
                        || st.blacks.contains(r.uid() + ">" + id))) continue;
                out.add(st.userBrief(u, r.me));
            }
            return page(out, 1, 10);
        });
        table.put("/api/v2/sns/post/send", r -> send(r, "post", r.l("topic_id")));
        table.put("/api/v3/sns/post/send", r -> send(r, "post", r.l("topic_id")));
        table.put("/api/v1/user/works/send", r -> send(r, "works", r.l("work_type")));
        table.put("/api/v1/ps/join/sendWork", r -> {
            subject(r);
            return send(r, "works", r.l("work_type"));
        });
        table.put("/api/v2/ps/join/work", r -> {
            subject(r);
            Map<String, Object> w = st.post("works", r.l("works_id"));
            if (w == null || l(w.get("creator")) != r.uid()) throw new Fail(404, "作品不存在");
            w.put("painting_subject_id", r.l("painting_subject_id"));
            return st.postView(w, r.me);
        });
        table.put("/api/v1/user/works/temp", r -> {
            st.tempWorks.put(r.uid(), images(r.s("images")));
            return null;
        });
        table.put("/api/v3/sns/postOrWorks/info", r -> {
            Map<String, Object> p = st.post(r.s("origin"), r.l("origin_id"));
            if (p == null) throw new Fail(404, "内容不存在或已删除");
            p.put("show_count", l(p.get("show_count")) + 1);
            return st.postView(p, r.me);
        });
        table.put("/api/v1/sns/del", r -> {
            Map<String, Object> e = owned(r);
            e.put("_deleted", true);
            return null;
        });
        table.put("/api/v1/sns/complain", r -> report("complain", r));
        table.put("/api/v3/sns/praise/send", r -> {
            Map<String, Object> e = target(r.s("origin"), r.l("origin_id"));
            if (st.praises.add(r.uid() + ":" + r.s("origin") + ":" + r.l("origin_id")) && e.get("content") != null)
                st.notice(l(e.get("creator")), r.me, "notice", r.s("origin"), r.l("origin_id"), s(e.get("content")), 0, "赞了你", null);
            return null;
        });
        table.put("/api/v3/sns/praise/remove", r -> {
            st.praises.remove(r.uid() + ":" + r.s("origin") + ":" + r.l("origin_id"));
            return null;
        });
        table.put("/api/v1/sns/comment/send", r -> {
            Map<String, Object> p = st.post(r.s("comment_type"), r.l("origin_id"));
            if (p == null) throw new Fail(404, "内容不存在或已删除");
            if (l(p.get("lock_comment")) == 1 && l(p.get("creator")) != r.uid()) throw new Fail(403, "作者关闭了评论");
            if (r.s("content").trim().isEmpty() && r.s("images").trim().isEmpty()) throw new Fail(400, "评论不能为空");
            Map<String, Object> c = m("comment_id", st.id(), "comment_type", p.get("sns_type"), "origin_id", p.get("id"), "content", r.s("content"),
                    "images", images(r.s("images")), "creator", r.uid(), "create_time", now(), "_t", System.currentTimeMillis());
            st.comments.add(c);
            st.notice(l(p.get("creator")), r.me, "comment", s(p.get("sns_type")), l(p.get("id")), s(p.get("content")),
                    l(c.get("comment_id")), r.s("content"), c.get("images")).put("origin_images", p.get("images"));
            return st.commentView(c, r.me);
        });
        table.put("/api/v3/sns/comment/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : st.comments)
                if (l(c.get("origin_id")) == r.l("origin_id") && !Boolean.TRUE.equals(c.get("_deleted")) && !blocked(r, c.get("creator"))
                        && st.user(l(c.get("creator"))) != null)
                    out.add(st.commentView(c, r.me));
            return page(out, r.page(), r.size());
        });
        table.put("/api/v1/sns/comment/info", r -> st.commentView(comment(r.l("comment_id")), r.me));
        table.put("/api/v1/sns/reply/send", r -> {
            Map<String, Object> c = comment(r.l("comment_id"));
            if (r.s("content").trim().isEmpty()) throw new Fail(400, "回复不能为空");
            Map<String, Object> reply = m("reply_id", st.id(), "comment_id", c.get("comment_id"), "content", r.s("content"),
                    "creator", r.uid(), "create_time", now());
            st.replies.add(reply);
            st.notice(l(c.get("creator")), r.me, "comment", "comment", l(c.get("comment_id")), s(c.get("content")),
                    l(reply.get("reply_id")), r.s("content"), null);
            return st.replyView(reply, r.me);
        });
        table.put("/api/v1/sns/reply/list", r -> {
            comment(r.l("comment_id"));
            return page(st.repliesOf(r.l("comment_id"), r.me), r.page(), r.size());
        });
        table.put("/api/v3/post/castVote", r -> {
            Map<String, Object> p = st.post("post", r.l("post_id"));
            if (p == null || Store.find(castList(p.get("vote")), "id", r.l("vote_id")) == null) throw new Fail(404, "投票不存在");
            for (String v : st.votes) if (v.startsWith(r.uid() + ":" + r.l("post_id") + ":")) throw new Fail(400, "已经投过票了");
            st.votes.add(r.uid() + ":" + r.l("post_id") + ":" + r.l("vote_id"));
            return st.postView(p, r.me).get("vote");
        });
        table.put("/api/v3/search", this::search);
        // ---- painting subjects ----
        table.put("/api/v1/ps/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> sj : newest(st.subjects)) out.add(subjectView(sj, r));
            return page(out, r.page(), r.size());
        });
        table.put("/api/v2/ps/detail", r -> {
            Map<String, Object> sj = subject(r);
            sj.put("read_count", l(sj.get("read_count")) + 1);
            return subjectView(sj, r);
        });
        table.put("/api/v2/ps/works/list", r -> {
            long id = l(subject(r).get("id"));
            List<Map<String, Object>> works = visible(r, p -> l(p.get("painting_subject_id")) == id);
            if (r.l("is_recommend") == 1) {
                works.removeIf(p -> st.praiseCount("works", l(p.get("id"))) == 0);
                works.sort((a, b) -> st.praiseCount("works", l(b.get("id"))) - st.praiseCount("works", l(a.get("id"))));
            }
            List<Object> views = new ArrayList<>();
            for (Map<String, Object> p : page(works, r.page(), r.size())) views.add(st.postView(p, r.me));
            return m("list", views, "count", works.size());
        });
        // ---- lucky wheels (jiu) ----
        table.put("/api/v3/jiu/sendJiu", r -> {
            Map<String, Object> j = m("id", st.id(), "creator", r.uid(), "copy", 0, "create_time", now());
            st.jius.add(jiu(j, r));
            return j;
        });
        table.put("/api/v3/jiu/update", r -> jiu(myJiu(r), r));
        table.put("/api/v3/jiu/del", r -> {
            myJiu(r).put("_deleted", true);
            return null;
        });
        table.put("/api/v3/jiu/myJiu", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> j : newest(st.jius)) if (l(j.get("creator")) == r.uid()) out.add(j);
            return page(out, r.page(), r.size());
        });
        table.put("/api/v3/jiu/copyJiu", r -> {
            Map<String, Object> ex;
            try {
                ex = map(new Gson().fromJson(r.s("ex_detail"), Object.class));
            } catch (RuntimeException e) {
                throw new Fail(400, "无法复制");
            }
            if (s(ex.get("title")).isEmpty()) throw new Fail(400, "无法复制");
            Object labels = ex.get("labels");
            Map<String, Object> j = m("id", st.id(), "creator", r.uid(), "copy", 1, "create_time", now(), "title", ex.get("title"),
                    "type", s(ex.get("type")), "labels", labels instanceof String ? labels : new Gson().toJson(labels));
            st.jius.add(j);
            return j;
        });
        table.put("/api/v3/jiu/myShareJiu", r -> feed(r, p -> l(p.get("topic_id")) == 3 && l(p.get("creator")) == r.uid()));
        table.put("/api/v3/jiu/recommend", r -> feed(r, p -> l(p.get("topic_id")) == 3));
        // ---- divination ----
        table.put("/api/v3/gua", this::gua);
        table.put("/api/v3/draw", this::draw);
        table.put("/api/v3/almanac", r -> Almanac.day(st, Calendar.getInstance()));
        // ---- sticker packages (PackageApi) ----
        table.put("/api/v1/pkg/getPkgDetail", r -> {
            Map<String, Object> p = r.l("packageid") > 0 ? Store.find(st.packages, "pkgid", r.l("packageid")) : defaultPkg(r.l("mcorele"));
            if (p == null) throw new Fail(404, "表情包不存在");
            p.put("pkgusenum", l(p.get("pkgusenum")) + 1);
            Map<String, Object> d = st.pkgDetail(p); // pkgisfav: the signer's favourite flag, named as the older beans name it
            d.put("pkgisfav", r.me != null && st.favourites.contains(r.uid() + ":" + l(p.get("pkgid"))) ? 1 : 0);
            return d;
        });
        table.put("/api/v2/pkg/list", r -> pkgs(r, p -> r.f.get("mcorele") == null || r.l("mcorele") > 1 || l(p.get("mcorele")) == r.l("mcorele"), false));
        table.put("/api/v1/pkg/recommend", r -> pkgs(r, p -> r.l("mcorele") > 1 || l(p.get("mcorele")) == r.l("mcorele"), true));
        table.put("/api/v2/pkg/recommend", r -> pkgs(r, p -> true, true));
        table.put("/api/v2/pkg/privateList", r -> pkgs(r, p -> l(p.get("pkgauthorid")) == r.uid(), false));
        table.put("/api/v3/pkg/hot", r -> {
            List<Object> collections = new ArrayList<>();
            for (Map<String, Object> c : st.collections) collections.add(collection(c));
            Object hot = pkgs(r, p -> true, true), fresh = pkgs(r, p -> true, false);
            return m("hot", hot, "new", fresh, "newList", fresh, "collection", collections);
        });
        table.put("/api/v3/pkg/collectionList", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : st.collections) out.add(collection(c));
            return page(out, r.page(), r.size());
        });
        table.put("/api/v1/pkg/collection", r -> {
            Map<String, Object> c = Store.find(st.collections, "id", r.l("collection_id"));
            if (c == null) throw new Fail(404, "专题不存在");
            List<Object> out = new ArrayList<>();
            for (Object id : list(c.get("packages"))) {
                Map<String, Object> p = Store.find(st.packages, "pkgid", l(id));
                if (p != null) out.add(st.pkgDetail(p));
            }
            Map<String, Object> v = collection(c);
            v.put("update_time", c.get("create_time"));
            v.put("list", page(out, r.page(), r.size()));
            return v;
        });
        table.put("/api/v3/pkg/favorite", r -> {
            if (Store.find(st.packages, "pkgid", r.l("package_id")) == null) throw new Fail(404, "表情包不存在");
            st.favourites.add(r.uid() + ":" + r.l("package_id"));
            return null;
        });
        table.put("/api/v3/pkg/favorite/remove", r -> {
            st.favourites.remove(r.uid() + ":" + r.l("package_id"));
            return null;
        });
        table.put("/api/v3/pkg/favorite/list", r -> {
            List<Object> gif = new ArrayList<>(), normal = new ArrayList<>();
            for (Map<String, Object> p : st.packages)
                if (st.favourites.contains(r.uid() + ":" + l(p.get("pkgid")))) {
                    Map<String, Object> b = st.pkgBrief(p);
                    b.put("pkgisfav", 1); // every listed package is one of the signer's favourites
                    (l(p.get("mcorele")) == 0 ? gif : normal).add(b);
                }
            return m("gif", gif, "normal", normal);
        });
        table.put("/api/v1/pkg/search", r -> {
            String q = r.s("v1").trim();
            List<Object> elements = new ArrayList<>(), pkgs = new ArrayList<>();
            if (q.isEmpty()) return m("elements", elements, "packages", pkgs);
            for (Map<String, Object> p : st.packages) {
                if (has(q, p.get("pkgname"), p.get("pkgtitle"), p.get("pkgdesc"), p.get("keyword"))) pkgs.add(st.pkgBrief(p));
                for (Object e : list(p.get("elelist"))) if (has(q, map(e).get("gifname"), map(e).get("keyword"))) elements.add(e);
            }
            return m("elements", elements, "packages", pkgs);
        });
    }

    /** Answers one call: {"code":200,"msg":"ok","data":...}, or the Fail's code and message. */
    Object call(String path, Map<String, String> form, String token) {
        synchronized (st) {
            H h = table.get(path);
            if (h == null) return m("code", 404, "msg", "no such api: " + path, "data", null);
            Req r = new Req();
            r.f = form;
            Long uid = token == null ? null : st.tokens.get(token);
            r.me = uid == null ? null : st.user(uid);
            try {
                return m("code", 200, "msg", "ok", "data", h.call(r));
            } catch (Fail f) {
                return m("code", f.code, "msg", f.getMessage(), "data", null);
            }
        }
    }

    // ---- helpers ----
    static String now() {
        return time(System.currentTimeMillis());
    }

    static String need(Req r, String k) {
        if (r.s(k).trim().isEmpty()) throw new Fail(400, "登录失败");
        return r.s(k).trim();
    }

    static boolean has(String q, Object... fields) {
        for (Object f : fields) if (f != null && s(f).toLowerCase().contains(q.toLowerCase())) return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> castList(Object o) {
        return (List<Map<String, Object>>) (List<?>) list(o);
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> in) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : in) if (!Boolean.TRUE.equals(e.get("_deleted"))) out.add(e);
        out.sort((a, b) -> Long.compare(l(b.get("_t")), l(a.get("_t"))));
        return out;
    }

    boolean blocked(Req r, Object creator) {
        return r.me != null && st.blacks.contains(r.uid() + ">" + l(creator));
    }

    /** Posts and works, newest first, without deleted ones, ones whose author is gone, and ones the viewer blocked. */
    List<Map<String, Object>> visible(Req r, Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : newest(st.posts))
            if (st.user(l(p.get("creator"))) != null && !blocked(r, p.get("creator")) && which.test(p)) out.add(p);
        return out;
    }

    List<Object> feed(Req r, Predicate<Map<String, Object>> which) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : page(visible(r, which), r.page(), r.size())) out.add(st.postView(p, r.me));
        return out;
    }

    Map<String, Object> other(Req r) {
        Map<String, Object> u = st.user(r.l("user_id"));
        if (u == null) throw new Fail(404, "用户不存在");
        if (l(u.get("user_id")) == r.uid()) throw new Fail(400, "不能对自己操作");
        return u;
    }

    List<Object> users(Req r, boolean following) {
        long id = l(r.target().get("user_id"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> u : st.users)
            if (st.follows.contains(following ? id + ">" + l(u.get("user_id")) : l(u.get("user_id")) + ">" + id) && st.user(l(u.get("user_id"))) != null)
                out.add(st.userBrief(u, r.me));
        return page(out, r.page(), r.size());
    }

    Map<String, Object> login(String via, String key, String nickname) {
        Map<String, Object> u = null;
        for (Map<String, Object> x : st.users)
            if (!Boolean.TRUE.equals(x.get("_deleted")) && key.equals(x.get(via))) u = x;
        boolean created = u == null;
        if (created) {
            u = m("user_id", st.id(), via, key, "nickname", nickname, "avatar", "seed/avatar.png", "sex", 0, "create_time", now(),
                    "_t", System.currentTimeMillis());
            st.users.add(u);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, l(u.get("user_id")));
        return m("is_reg", created ? 1 : 0, "token", token, "userinfo", st.userInfo(u, u));
    }

    Object report(String kind, Req r) {
        Map<String, Object> e = m("kind", kind, "user_id", r.me == null ? null : r.me.get("user_id"), "create_time", now());
        e.putAll(r.f);
        st.reports.add(e);
        return null;
    }

    Map<String, Object> config() {
        Map<String, Object> c = new java.util.LinkedHashMap<>(map(st.seed.get("config")));
        List<Object> tabs = new ArrayList<>();
        for (Object t : list(c.get("tab"))) {
            Map<String, Object> tab = new java.util.LinkedHashMap<>(map(t));
            tab.put("h5", s(tab.get("h5")).replace("{base}", base));
            tabs.add(tab);
        }
        c.put("tab", tabs);
        c.put("host", base);
        c.put("pre_image", base);
        c.put("socket", new String[]{"127.0.0.1", String.valueOf(HxServer.udpPort)});
        return c;
    }

    Map<String, Object> ad(String local) {
        String t = now();
        for (Map<String, Object> ad : st.ads)
            if (local.equals(ad.get("ad_local")) && s(ad.get("begin_time")).compareTo(t) <= 0 && (s(ad.get("end_time")).isEmpty() || s(ad.get("end_time")).compareTo(t) >= 0)) {
                ad.put("plan_h5", s(ad.get("plan_h5")).replace("{base}", base));
                return ad;
            }
        return null;
    }

    /** The post, works or comment an origin/origin_id pair names, or a 404. */
    Map<String, Object> target(String origin, long id) {
        Map<String, Object> e = "comment".equals(origin) ? Store.find(st.comments, "comment_id", id) : st.post(origin, id);
        if (e == null) throw new Fail(404, "内容不存在或已删除");
        return e;
    }

    /** What sns/del may delete: one's own post, works, comment or reply, or a comment under one's own post. */
    Map<String, Object> owned(Req r) {
        String origin = r.s("origin");
        long id = r.l("origin_id");
        Map<String, Object> e = "reply".equals(origin) ? Store.find(st.replies, "reply_id", id) : target(origin, id);
        if (e == null) throw new Fail(404, "内容不存在或已删除");
        boolean mine = l(e.get("creator")) == r.uid();
        if (!mine && "comment".equals(origin)) {
            Map<String, Object> p = st.post(s(e.get("comment_type")), l(e.get("origin_id")));
            mine = p != null && l(p.get("creator")) == r.uid();
        }
        if (!mine) throw new Fail(403, "无权删除");
        return e;
    }

    Map<String, Object> comment(long id) {
        Map<String, Object> c = Store.find(st.comments, "comment_id", id);
        if (c == null) throw new Fail(404, "评论不存在或已删除");
        return c;
    }

    Object send(Req r, String type, long topic) {
        r.login();
        if (r.s("content").trim().isEmpty() && r.s("images").trim().isEmpty() && r.s("ex_detail").trim().isEmpty())
            throw new Fail(400, "内容不能为空");
        Map<String, Object> p = m("id", st.id(), "sns_type", type, "topic_id", topic, "creator", r.uid(), "content", r.s("content"),
                "images", images(r.s("images")), "status", 1, "top", 0, "show_count", 0, "share_count", 0,
                "lock_read", r.l("lock_read"), "lock_comment", 0, "create_time", now(), "update_time", now(), "_t", System.currentTimeMillis());
        for (String k : new String[]{"ex_type", "ex_title", "ex_detail", "work_detail", "keyword", "painting_subject_id"})
            if (r.f.containsKey(k)) p.put(k, k.equals("painting_subject_id") ? (Object) r.l(k) : r.s(k));
        if ("vote".equals(r.s("ex_type"))) {
            List<Object> opts = new ArrayList<>();
            try {
                for (Object label : list(new Gson().fromJson(r.s("ex_detail"), Object.class)))
                    opts.add(m("id", st.id(), "post_id", p.get("id"), "label", s(label)));
            } catch (RuntimeException ignored) {
            }
            if (opts.size() < 2) throw new Fail(400, "投票至少需要两个选项");
            p.put("vote", opts);
        }
        st.posts.add(p);
        return st.postView(p, r.me);
    }

    Map<String, Object> subject(Req r) {
        Map<String, Object> sj = Store.find(st.subjects, "id", r.l("painting_subject_id"));
        if (sj == null) throw new Fail(404, "话题不存在");
        return sj;
    }

    Map<String, Object> subjectView(Map<String, Object> sj, Req r) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(sj);
        long id = l(sj.get("id"));
        v.put("creator", s(sj.get("creator")));
        v.put("join_count", visible(r, p -> l(p.get("painting_subject_id")) == id).size());
        v.put("user", st.userBrief(st.user(l(sj.get("creator"))), r.me));
        return v;
    }

    Map<String, Object> jiu(Map<String, Object> j, Req r) {
        if (r.s("title").trim().isEmpty()) throw new Fail(400, "请填写标题");
        j.put("title", r.s("title").trim());
        j.put("type", r.s("type"));
        j.put("labels", r.s("labels"));
        j.put("_t", System.currentTimeMillis());
        return j;
    }

    Map<String, Object> myJiu(Req r) {
        Map<String, Object> j = Store.find(st.jius, "id", r.l("id"));
        if (j == null || l(j.get("creator")) != r.uid()) throw new Fail(404, "转盘不存在");
        return j;
    }

    Object recommend(Req r) {
        long before = r.l("refresh_type") == 1 ? r.l("last_refresh_time") : 0; // the _t (ms) of the last item sent
        List<Object> list = new ArrayList<>();
        long last = r.l("last_refresh_time");
        for (Map<String, Object> p : visible(r, p -> true)) {
            if (list.size() >= r.size()) break;
            if (before > 0 && l(p.get("_t")) >= before) continue;
            list.add(st.postView(p, r.me));
            last = l(p.get("_t"));
        }
        Object card = st.seed.get("card"), top = st.seed.get("top");
        return m("list", list, "last_refresh_time", last, "index_rec", card, "card", card, "index_top", top, "top", top);
    }

    Object search(Req r) {
        String q = r.s("search").trim(), type = r.s("search_type");
        if (q.isEmpty()) return new ArrayList<>();
        if ("user".equals(type)) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> u : st.users)
                if (!Boolean.TRUE.equals(u.get("_deleted")) && (has(q, u.get("nickname")) || q.equals(s(u.get("user_id"))))) out.add(st.userBrief(u, r.me));
            return page(out, r.page(), r.size());
        }
        if ("pkg".equals(type)) return pkgs(r, p -> has(q, p.get("pkgname"), p.get("pkgtitle"), p.get("pkgdesc"), p.get("keyword")), false);
        String sns = "works".equals(type) ? "works" : "post";
        return feed(r, p -> sns.equals(p.get("sns_type")) && has(q, p.get("content"), p.get("keyword"), p.get("ex_title")));
    }

    Map<String, Object> defaultPkg(long mcorele) {
        Object id = map(st.seed.get("config")).get(mcorele == 0 ? "default_mc_pkg" : "default_ele_pkg");
        Map<String, Object> p = Store.find(st.packages, "pkgid", l(id));
        if (p != null && l(p.get("mcorele")) == mcorele) return p;
        for (Map<String, Object> x : st.packages) if (l(x.get("mcorele")) == mcorele) return x;
        return null;
    }

    /** PackageBean pages: newest first, or by favourites then use for the recommended and hot lists. */
    List<Object> pkgs(Req r, Predicate<Map<String, Object>> which, boolean popular) {
        List<Map<String, Object>> all = newest(st.packages);
        all.removeIf(p -> !which.test(p));
        if (popular) all.sort((a, b) -> {
            int c = st.favCount(l(b.get("pkgid"))) - st.favCount(l(a.get("pkgid")));
            return c != 0 ? c : Long.compare(l(b.get("pkgusenum")), l(a.get("pkgusenum")));
        });
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : page(all, r.page(), r.size())) {
            Map<String, Object> b = st.pkgBrief(p);
            b.put("pkgPubTime", b.get("pkgpubtime"));
            out.add(b);
        }
        return out;
    }

    Map<String, Object> collection(Map<String, Object> c) {
        return m("id", c.get("id"), "collection_name", c.get("collection_name"), "collection_desc", c.get("collection_desc"),
                "collection_image", c.get("collection_image"), "sort", l(c.get("sort")), "create_time", c.get("create_time"));
    }

    /** A hexagram from six tosses ("011001": top line first, 1 = yang): its two trigrams give the name and every field of the reading. */
    Object gua(Req r) {
        String n = r.s("gua_number").trim();
        if (!n.matches("[01]{6}")) throw new Fail(400, "卦象不完整");
        List<Object> tri = list(st.seed.get("trigrams"));
        Map<String, Object> upper = null, lower = null;
        String up = new StringBuilder(n.substring(0, 3)).reverse().toString(), low = new StringBuilder(n.substring(3)).reverse().toString();
        for (Object t : tri) {
            if (up.equals(map(t).get("lines"))) upper = map(t);
            if (low.equals(map(t).get("lines"))) lower = map(t);
        }
        if (upper == null || lower == null) throw new Fail(500, "seed: trigrams");
        String name = s(list(list(st.seed.get("hexagrams")).get(tri.indexOf(upper))).get(tri.indexOf(lower)));
        String full = upper == lower ? name + "为" + upper.get("nature") : s(upper.get("nature")) + lower.get("nature") + name;
        Map<String, Object> g = m("id", String.valueOf(Integer.parseInt(n, 2) + 1), "name", name, "name2", full,
                "num_replace", n, "image_small", upper.get("image"), "image_big", upper.get("image"),
                "guaci", "上" + upper.get("name") + "下" + lower.get("name") + "，" + upper.get("nature") + "在" + lower.get("nature") + "上",
                "texing", upper.get("trait") + "，" + lower.get("trait"), "meaning", upper.get("meaning") + "；" + lower.get("meaning"),
                "yunshi", lower.get("meaning"), "jixong", upper.get("luck"));
        // The rest of the reading (DivineDetailActivity's sections, poem and notes): seed.json's gua_texts, made-up
        // placeholder texts by the hexagram's luck (吉, 平, 凶), {u} and {l} standing for the two trigrams' natures.
        for (Map.Entry<String, Object> e : map(st.seed.get("gua_texts")).entrySet())
            g.put(e.getKey(), s(list(e.getValue()).get("吉平凶".indexOf(s(upper.get("luck")))))
                    .replace("{u}", s(upper.get("nature"))).replace("{l}", s(lower.get("nature"))));
        st.draws.add(m("kind", "gua", "user_id", r.me == null ? null : r.me.get("user_id"), "number", n, "name", name, "create_time", now()));
        return g;
    }

    /** One lot a day for each user (or each anonymous caller): the same lot again until midnight. */
    Object draw(Req r) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Object who = r.me == null ? null : r.me.get("user_id");
        if (who != null) for (Map<String, Object> d : st.draws)
            if ("draw".equals(d.get("kind")) && who.equals(d.get("user_id")) && day.equals(d.get("day"))) return d.get("lot");
        List<Object> lots = list(st.seed.get("lots"));
        Map<String, Object> lot = new java.util.LinkedHashMap<>(map(lots.get(random.nextInt(lots.size()))));
        lot.put("drawDate", System.currentTimeMillis());
        st.draws.add(m("kind", "draw", "user_id", who, "day", day, "lot", lot, "create_time", now()));
        return lot;
    }

    /** The tiny pages the app opens under /h5/ (help, agreements, shares of a post, subject or package). */
    String html(String path) {
        String key = path.replaceFirst("^/h5/", "").replaceFirst("/$", "");
        Map<String, Object> pages = map(st.seed.get("pages"));
        String title = s(pages.containsKey(key) ? pages.get(key) : pages.get(key.replaceFirst("/[^/]*$", "")));
        String text = "";
        synchronized (st) {
            String[] parts = path.split("/");
            long id = parts.length > 3 ? l(parts[parts.length - 1]) : 0;
            if (path.startsWith("/h5/post/") && st.post(null, id) != null) text = s(st.post(null, id).get("content"));
            if (path.startsWith("/h5/ps/") && Store.find(st.subjects, "id", id) != null) text = s(Store.find(st.subjects, "id", id).get("ps_name"));
            if (path.startsWith("/h5/package/") && Store.find(st.packages, "pkgid", id) != null) text = s(Store.find(st.packages, "pkgid", id).get("pkgtitle"));
        }
        if (title.isEmpty()) title = path;
        return "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                + "</h1><p>" + esc(text) + "</p></body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
