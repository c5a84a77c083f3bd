/*
 * Part of the replacement server (see HxServer, V2Api): the older server's answers for the editor, packages and the sticker shop.
 * Packages and elements are the store's (st.packages, with tablist and elelist, the frames of animated elements as
 * their rows hold them); my packages are the store's favourites ("uid:pkgid"); topics the editor publishes are the
 * store's posts. What the store lacks has its own table, seeded under seed.json's keys: v2_fonts (online text styles,
 * kind "plan", and typefaces, kind "font"), v2_bullets (text templates), v2_lbq (the "for you" template packages,
 * each template with its layout), v2_diy (the user's own diy elements).
 */
package hxserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class V2Editor {
    private V2Editor() {
    }

    static Object call(Store st, String acname, Map<String, String> form) {
        Map<String, Object> me = requester(st, form);
        switch (acname) {
            case "yxs2_toolspkg":      // the editor's package bar: the still packages
            case "yxs3_toolspkg":      // its second list: the animated ones
            case "yxs2_toolsgifpkg":   // the GIF editor's bar: the animated packages
            case "yxs6_lbqpkg_list": { // "for you": the template packages
                List<Object> list = new ArrayList<>();
                if ("yxs6_lbqpkg_list".equals(acname)) {
                    for (Map<String, Object> p : st.table("v2_lbq")) list.add(pkgBean(st, p, me));
                } else {
                    boolean gif = !"yxs2_toolspkg".equals(acname);
                    for (Map<String, Object> p : st.packages) if (animated(p) == gif) list.add(pkgBean(st, p, me));
                }
                return V2Api.ok("list", list, "list2", new ArrayList<>(), "pkgAdImg", "");
            }
            case "yxs3_packageinfo_detail":
            case "yxs6_packageinfo_detail":
            case "yxs2_packageinfo_detail":
            case "yxs6_gifpkg_detail":
            case "yxs4_tooldefpkg_detail":      // the editor's first (default) package
            case "yxs2_tooldefgifpkg_detail": { // the GIF editor's
                String id = form.containsKey("v1") && "yxs6_gifpkg_detail".equals(acname) ? form.get("v1") : form.get("packageid");
                Map<String, Object> p = null;
                if (acname.contains("tooldef")) {
                    for (Map<String, Object> q : st.packages) if (p == null && animated(q) == acname.contains("gif")) p = q;
                } else p = Store.find(st.packages, "pkgid", Store.l(id));
                if (p == null) return err("贴纸包不存在");
                return detail(st, p, me);
            }
            case "yxs6_lbqpkg_detail": {
                Map<String, Object> p = Store.find(st.table("v2_lbq"), "pkgid", Store.l(form.get("packageid")));
                return p == null ? err("模板包不存在") : detail(st, p, me);
            }
            case "yxs2_myaddordelpkg":
            case "yxs2_myaddordelgifpkg":
            case "yxs3_myaddordelpkg": {
                if (me == null) return Store.m("code", "100031", "desc", "请先登录");
                Map<String, Object> p = Store.find(st.packages, "pkgid", Store.l(form.get("packageid")));
                if (p == null) return err("贴纸包不存在");
                String fav = Store.l(me.get("user_id")) + ":" + Store.l(p.get("pkgid"));
                if ("0".equals(form.get("type"))) st.favourites.remove(fav); else st.favourites.add(fav);
                return V2Api.ok("pkgisfav", st.favourites.contains(fav) ? 1 : 0, "pkgfavorite", st.favCount(Store.l(p.get("pkgid"))));
            }
            case "yxs6_pshopinfo":   // the shop: a section per kind of package, then the newest stickers
            case "yxs6_lbq_facepkg": { // the faces the "for you" templates take: the still packages
                List<Object> sections = new ArrayList<>();
                List<Object> still = new ArrayList<>(), moving = new ArrayList<>(), eles = new ArrayList<>();
                for (Map<String, Object> p : st.packages) {
                    (animated(p) ? moving : still).add(pkgBean(st, p, me));
                    for (Object e : Store.list(p.get("elelist"))) eles.add(element(Store.map(e), p));
                }
                // a section's type says how the shop lays it out: 2 a row of packages, 1 a grid of stickers
                sections.add(section(1, "贴纸包", 2, still, new ArrayList<>()));
                if (acname.equals("yxs6_pshopinfo")) {
                    sections.add(section(2, "动图包", 2, moving, new ArrayList<>()));
                    sections.add(section(3, "新鲜贴纸", 1, new ArrayList<>(), eles));
                }
                return V2Api.ok("list", sections, "hasNext", 0, "pageNo", 1);
            }
            case "yxs2_diy_list": {
                Map<String, Object> owner = form.containsKey("v1") ? st.user(Store.l(form.get("v1"))) : me;
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> d : st.table("v2_diy"))
                    if (owner != null && Store.l(d.get("userid")) == Store.l(owner.get("user_id"))) list.add(diyView(d));
                return V2Api.ok("list", list, "elelist", list, "hasNext", 0, "pageNo", 1);
            }
            case "yxs2_search_key_words": { // the hot words: every package and element keyword, once
                List<Object> words = new ArrayList<>();
                List<String> seen = new ArrayList<>();
                for (Map<String, Object> p : st.packages) {
                    List<String> ks = new ArrayList<>();
                    for (String k : Store.s(p.get("keyword")).split(",")) ks.add(k);
                    for (Object e : Store.list(p.get("elelist"))) for (String k : Store.s(Store.map(e).get("keyword")).split(",")) ks.add(k);
                    for (String k : ks) if (!k.trim().isEmpty() && !seen.contains(k.trim())) {
                        seen.add(k.trim());
                        words.add(Store.m("word", k.trim()));
                    }
                }
                return V2Api.ok("list", words);
            }
            case "yxs2_search_gif_pkgandmc":
            case "yxs3_search_pkgandele": {
                String key = V2Api.text(form.get("v1"));
                if (key.trim().isEmpty()) return err("请输入关键字");
                List<Object> pkgs = new ArrayList<>(), eles = new ArrayList<>();
                // the GIF search (packages and moving pictures) looks in the animated packages, the other in the still ones
                for (Map<String, Object> p : st.packages) {
                    if (animated(p) != acname.contains("gif")) continue;
                    if (has(p, key, "pkgtitle", "keyword", "pkgdesc")) pkgs.add(pkgBean(st, p, me));
                    for (Object o : Store.list(p.get("elelist")))
                        if (has(Store.map(o), key, "gifname", "netname", "keyword")) eles.add(element(Store.map(o), p));
                }
                return V2Api.ok("packages", pkgs, "elements", eles, "package_num", pkgs.size(), "element_num", eles.size());
            }
            case "yxs2_gifmc_detail": { // an animated element by its mc id (or element id)
                long id = Store.l(form.containsKey("mcid") ? form.get("mcid") : form.get("v1"));
                for (Map<String, Object> p : st.packages)
                    for (Object o : Store.list(p.get("elelist"))) {
                        Map<String, Object> e = Store.map(o);
                        if (id != 0 && (Store.l(e.get("mcid")) == id || Store.l(e.get("eleid")) == id)) {
                            Map<String, Object> v = element(e, p);
                            v.put("code", "100000");
                            v.put("desc", "");
                            return v;
                        }
                    }
                return err("动图不存在");
            }
            case "zenmenia_get_font_plan":
            case "zenmenia_get_font":
            case "yxs6_get_font": {
                String kind = acname.endsWith("_plan") ? "plan" : "font";
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> f : st.table("v2_fonts")) if (kind.equals(f.get("kind"))) {
                    Map<String, Object> v = new LinkedHashMap<>(f);
                    v.put("config_img", V2Api.url(f.get("config_img")));
                    list.add(v);
                }
                return V2Api.ok("list", list);
            }
            case "yxs6_textonline_flag": // online text open to every user
                return V2Api.ok("status", 1);
            case "zenmenia_gen_text_img":
                return genTextImg(st, form);
            case "yxs6_bullet_screen": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> b : st.table("v2_bullets")) list.add(Store.m("id", Store.s(b.get("id")), "picurl", V2Api.url(b.get("picurl"))));
                return V2Api.ok("list", list, "hasNext", 0, "pageNo", 1);
            }
            case "yxs3_clone": { // a "for you" template's layout, a work's layers (or a topic's picture as the background)
                long id = Store.l(form.get("topicid"));
                for (Map<String, Object> p : st.table("v2_lbq"))
                    for (Object o : Store.list(p.get("elelist"))) {
                        Map<String, Object> t = Store.map(o);
                        if (Store.l(t.get("eleid")) != id) continue;
                        Map<String, Object> xml = new LinkedHashMap<>(Store.map(t.get("xml")));
                        List<Object> views = new ArrayList<>();
                        for (Object x : Store.list(xml.get("list"))) {
                            Map<String, Object> v = new LinkedHashMap<>(Store.map(x));
                            byte[] file = st.files.get(Store.s(v.get("url")));
                            // the editor asks for a background's sizes under url + _b, _m or _s
                            if (file != null) for (String size : new String[]{"_b", "_m", "_s"}) st.files.put(v.get("url") + size, file);
                            if (v.get("url") != null) v.put("url", V2Api.url(v.get("url")));
                            views.add(v);
                        }
                        xml.put("list", views);
                        xml.put("topic_id", id);
                        xml.put("code", "100000");
                        xml.put("desc", "");
                        return xml;
                    }
                Map<String, Object> post = st.post(null, id);
                if (post == null) return err("模板不存在");
                Map<String, Object> img = Store.map(Store.list(post.get("images")).isEmpty() ? null : Store.list(post.get("images")).get(0));
                List<Object> layers = new ArrayList<>(); // the layers kept with a work (V1Api's or genImage's: centres on its picture's canvas) as the editor's pictures
                for (Object o : Store.list(post.get("layers"))) {
                    Map<String, Object> v = Store.map(o);
                    layers.add(Store.m("type", "xmlImageOnlineView", "isOnline", 1, "url", v.get("url"), "point_x", v.get("x"), "point_y", v.get("y"), "z", v.get("z"),
                            "width", v.get("width"), "height", v.get("height"), "degree", v.get("degree"), "scale", v.get("scale"), "isFlip", v.get("isFlip")));
                }
                return V2Api.ok("topic_id", id, "tooltype", 4, "fullscreen", 0, "imgCavasWidth", Store.l(img.get("w")), "imgCavasHeight", Store.l(img.get("h")),
                        "list", !layers.isEmpty() ? layers : java.util.Collections.singletonList(Store.m("type", "backphoto", "url", V2Api.url(img.get("image")), "width", Store.l(img.get("w")), "height", Store.l(img.get("h")))));
            }
            case "yxs2_createtopic":      // the editor's picture (imgurl) as a topic of the user's (the store's post)
            case "zenmenia_createtopic": { // the publish form's: the picture uploaded under its file name (imgid)
                if (form.containsKey("data")) return null; // the oldest editor's work (its layers' file): V1Api's
                if (me == null) return Store.m("code", "100031", "desc", "请先登录");
                String img = form.get("imgurl");
                if (acname.startsWith("zenmenia") && st.files.containsKey("v2/upload/" + form.get("imgid"))) img = V2Api.url("v2/upload/" + form.get("imgid"));
                if (img == null || img.trim().isEmpty()) return err("图片不能为空");
                Map<String, Object> post = Store.m("id", st.id(), "sns_type", "post", "topic_id", 0L, "creator", Store.l(me.get("user_id")),
                        "content", V2Api.text(form.get("v1")), "images", Store.images(img), "status", 2, "top", 0, "tooltype", Store.l(form.get("tooltype")),
                        "subject_id", Store.l(form.get("subject_id")));
                post.put("_t", System.currentTimeMillis());
                post.put("create_time", Store.time(System.currentTimeMillis()));
                for (Map<String, Object> g : st.table("v2_gen")) // genImage's picture: its canvas's size and the layers drawn on it
                    if (g.get("image").equals(form.get("imgid"))) {
                        Store.map(Store.list(post.get("images")).get(0)).putAll(Store.m("w", g.get("w"), "h", g.get("h")));
                        post.put("layers", g.get("layers"));
                    }
                st.posts.add(post);
                return V2Api.ok("topic", topicView(st, post));
            }
            case "yxs4_add_subtopic": { // a text line under a topic just made
                Map<String, Object> post = st.post(null, Store.l(form.get("v1")));
                if (post == null || me == null || Store.l(post.get("creator")) != Store.l(me.get("user_id"))) return err("帖子不存在");
                post.put("content", (Store.s(post.get("content")) + " " + Store.s(form.get("v2"))).trim());
                return V2Api.ok("topic", topicView(st, post));
            }
            case "zenmenia_share":
            case "yxs4_pic_save":
            case "yxs3_img_err": { // counts kept with the topic or package they name
                String key = "_" + acname;
                Map<String, Object> post = st.post(null, Store.l(form.containsKey("topicid") ? form.get("topicid") : form.get("v1")));
                if (post != null) post.put(key, Store.l(post.get(key)) + 1);
                return V2Api.ok();
            }
            case "yxs2_upload_diy": { // a picture of the user's own as a diy element
                if (me == null) return Store.m("code", "100031", "desc", "请先登录");
                String img = form.containsKey("imgurl") ? form.get("imgurl") : form.get("url");
                if (img == null || img.isEmpty()) return err("图片不能为空");
                Map<String, Object> d = Store.m("eleid", st.id(), "userid", Store.l(me.get("user_id")), "imgurl", img,
                        "w", Store.l(form.get("w")), "h", Store.l(form.get("h")));
                st.table("v2_diy").add(0, d);
                return V2Api.ok("id", Store.s(d.get("eleid")), "url", V2Api.url(img));
            }
            default:
                return null;
        }
    }

    /**
     * A multipart request to ringACT (zenmenia_uploadimg, yxs2_upload_diy, yxs6_uploadimg_lbq: a picture in the part
     * named "file"); HxServer.handle can hand it here (its own parse reads url-encoded bodies only). The picture is
     * kept under v2/upload/<its file name> and the request answered as its acname asks, with that key (id) and its address.
     */
    static Object multipart(Store st, String contentType, byte[] body, String query) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        HxServer.parse(query, form);
        String boundary = "--" + contentType.replaceFirst("(?s).*boundary=\"?([^\";]+).*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String name = null;
        byte[] file = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head), value = part.substring(head + 4).replaceFirst("\r\n$", "");
            String field = headers.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                name = new java.io.File(headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1")).getName();
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else form.put(field, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        synchronized (st) {
            if (file == null) return err("图片不能为空");
            String key = "v2/upload/" + name;
            st.files.put(key, file);
            if ("zenmenia_uploadimg".equals(form.get("acname")) || "zenmenia_uploadimg_large".equals(form.get("acname"))
                    || "yxs6_uploadimg_lbq".equals(form.get("acname")))
                return V2Api.ok("id", key, "url", V2Api.url(key));
            form.put("imgurl", key);
            return V2Api.call(st, form);
        }
    }

    /**
     * The webinface!genImage*.action paths (the editor's picture from its views' XML) come to the image host outside
     * ringACT; HxServer.handle can hand them here: the picture is the first uploaded or background image the XML
     * names (its id is a stored file's key), kept under a new key with the XML's canvas size and its picture layers in
     * the shape a work keeps them (table v2_gen, which zenmenia_createtopic gives its work); answers {code, id, url}.
     */
    static Map<String, Object> genImage(Store st, Map<String, String> form) {
        // HttpSender posts the XML itself as a text/xml body, which the form parse keeps (split at its first '=')
        String xml = form.containsKey("xml") ? Store.s(form.get("xml")) : String.valueOf(form);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<id>([^<]+)</id>").matcher(xml);
        while (m.find()) {
            String key = stored(st, m.group(1));
            if (key == null) continue;
            String out = "v2/gen/" + st.id() + ".png";
            st.files.put(out, st.files.get(key));
            List<Object> layers = new ArrayList<>();
            java.util.regex.Matcher v = java.util.regex.Pattern.compile("<Image\\w*View>(.*?)</Image\\w*View>").matcher(xml);
            while (v.find()) {
                String x = v.group(1), k = stored(st, tag(x, "id"));
                if (k != null) layers.add(Store.m("id", k.substring(k.lastIndexOf('/') + 1), "url", V2Api.url(k), "x", Store.l(tag(x, "point_x")),
                        "y", Store.l(tag(x, "point_y")), "z", Store.l(tag(x, "z")), "width", Store.l(tag(x, "width")), "height", Store.l(tag(x, "height")),
                        "degree", Double.valueOf(tag(x, "degree")), "scale", Double.valueOf(tag(x, "scale")), "isFlip", Store.l(tag(x, "isflip")), "type", "1"));
            }
            st.table("v2_gen").add(Store.m("image", out, "w", Store.l(tag(xml, "cavas_width")), "h", Store.l(tag(xml, "cavas_height")), "layers", layers));
            return V2Api.ok("id", out, "url", V2Api.url(out));
        }
        return err("图片不能为空");
    }

    /** The stored file an XML id names (an address, a key, or an upload's file name); null if none. */
    static String stored(Store st, String id) {
        String key = id.replaceFirst("^https?://[^/]+/", "");
        return st.files.containsKey(key) ? key : st.files.containsKey("v2/upload/" + key) ? "v2/upload/" + key : null;
    }

    static String tag(String xml, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    /** The user the request is for: form field userid, else the sign-in key (the token the sign-in issued). */
    static Map<String, Object> requester(Store st, Map<String, String> form) {
        Map<String, Object> u = V2Api.user(st, form);
        String key = form.get("key");
        if (u == null && key != null) {
            Long uid = st.tokens.get(key);
            if (uid != null) u = st.user(uid);
        }
        return u;
    }

    static Map<String, Object> err(String desc) {
        return Store.m("code", "100001", "desc", desc);
    }

    static boolean has(Map<String, Object> row, String key, String... fields) {
        for (String f : fields) if (Store.s(row.get(f)).contains(key)) return true;
        return false;
    }

    /** Animated: an element with frames (pngfilenames) or a package of moving pictures (mcorele 0). */
    static boolean animated(Map<String, Object> p) {
        for (Object e : Store.list(p.get("elelist"))) if (Store.s(Store.map(e).get("pngfilenames")).contains(",")) return true;
        return Store.l(p.get("mcorele")) == 0;
    }

    /** ToolsPkgBean.toolPkgBean */
    static Map<String, Object> pkgBean(Store st, Map<String, Object> p, Map<String, Object> me) {
        long id = Store.l(p.get("pkgid"));
        return Store.m("packageId", Store.s(id), "pkgid", Store.s(id), "packageTitle", p.get("pkgtitle"), "pkgtitle", p.get("pkgtitle"),
                "packageDesc", p.get("pkgdesc"), "packageAuthor", p.get("pkgauthor"), "packageAuthorId", Store.s(p.get("pkgauthorid")),
                "packageFavNum", Store.s(st.favCount(id)), "packageImageUrl", V2Api.url(p.get("pkgico")), "pkgico", V2Api.url(p.get("pkgico")),
                "packagePicNum", Store.s(Store.list(p.get("elelist")).size()), "packageUseNum", Store.s(p.get("pkgusenum")),
                "packageSort", Store.s(p.get("sort")), "pkgauthoricon", V2Api.url(p.get("pkgauthoricon")), "pkgAdImg", V2Api.url(p.get("pkgimg")),
                "pkgisfav", isFav(st, me, id) ? 1 : 0, "isonline", animated(p) ? 2 : 1, "pkgpubtime", p.get("create_time"), "pkgStatus", 1);
    }

    static boolean isFav(Store st, Map<String, Object> me, long pkgId) {
        return me != null && st.favourites.contains(Store.l(me.get("user_id")) + ":" + pkgId);
    }

    /** PackageInfoBean.elelist: the row with its pictures' full addresses. */
    static Map<String, Object> element(Map<String, Object> e, Map<String, Object> p) {
        Map<String, Object> v = new LinkedHashMap<>(e);
        for (String k : new String[]{"imgurl", "onlineimgurl", "url_150", "url_720", "zipname"})
            if (v.get(k) != null && !"0".equals(Store.s(v.get(k)))) v.put(k, V2Api.url(v.get(k)));
        v.put("pkgid", Store.l(p.get("pkgid")));
        v.put("element_id", Store.l(e.get("eleid")));
        // 1 a transparent single frame, 2 animated or an opaque single frame (the seed's pictures are opaque)
        if (!v.containsKey("eletype")) v.put("eletype", 2);
        return v;
    }

    /** PackageInfoBean */
    static Map<String, Object> detail(Store st, Map<String, Object> p, Map<String, Object> me) {
        Map<String, Object> v = st.pkgDetail(p);
        long id = Store.l(p.get("pkgid"));
        List<Object> eles = new ArrayList<>();
        for (Object o : Store.list(p.get("elelist"))) eles.add(element(Store.map(o), p));
        v.put("elelist", eles);
        for (String k : new String[]{"pkgid", "pkgtabnum", "pkgpicnum", "pkgfavorite", "pkgusenum", "pkgauthorid"}) v.put(k, Store.s(v.get(k)));
        for (String k : new String[]{"pkgico", "pkgimg", "pkgauthoricon"}) v.put(k, V2Api.url(p.get(k)));
        v.put("pkgAdImg", V2Api.url(p.get("pkgimg")));
        v.put("pkgisfav", isFav(st, me, id) ? 1 : 0);
        v.put("isonline", animated(p) ? 2 : 1);
        v.put("code", "100000");
        v.put("desc", "");
        return v;
    }

    static Map<String, Object> section(int id, String name, int type, List<Object> pkgs, List<Object> eles) {
        return Store.m("id", id, "name", name, "type", type, "moretype", type, "sort", id, "inputtime", Store.time(System.currentTimeMillis()),
                "pkglist", pkgs, "elelist", eles, "pkgauthorlist", new ArrayList<>(), "adlist", new ArrayList<>());
    }

    static Map<String, Object> diyView(Map<String, Object> d) {
        Map<String, Object> v = new LinkedHashMap<>(d);
        v.put("imgurl", V2Api.url(d.get("imgurl")));
        v.put("onlineimgurl", V2Api.url(d.get("imgurl")));
        v.put("isonline", 1);
        return v;
    }

    /** TopicBean */
    static Map<String, Object> topicView(Store st, Map<String, Object> post) {
        Map<String, Object> u = st.user(Store.l(post.get("creator")));
        Map<String, Object> img = Store.map(Store.list(post.get("images")).isEmpty() ? null : Store.list(post.get("images")).get(0));
        return Store.m("topic_id", Store.s(post.get("id")), "img_url", V2Api.url(img.get("image")), "topic_title", post.get("content"),
                "topic_time", post.get("create_time"), "topic_user_id", Store.s(post.get("creator")), "user_name", u == null ? "" : u.get("nickname"),
                "user_imgurl", u == null ? "" : V2Api.url(u.get("avatar")), "subject_id", Store.s(post.get("subject_id")), "tooltype", Store.l(post.get("tooltype")),
                "topic_click_count", st.praiseCount("post", Store.l(post.get("id"))), "topic_reply_count", 0, "topic_share_count", Store.l(post.get("_zenmenia_share")));
    }

    /** The online text drawn in the font the style or typeface names (java.awt), stored as a PNG; answers its address as id. */
    static Map<String, Object> genTextImg(Store st, Map<String, String> form) {
        String words = V2Api.text(form.get("font_text"));
        if (words.trim().isEmpty()) return err("文字不能为空");
        String awt = "SansSerif";
        for (Map<String, Object> f : st.table("v2_fonts"))
            if (Store.l(f.get("font_family")) == Store.l(form.get("font_family")) && f.get("awt") != null) awt = Store.s(f.get("awt"));
        int size = (int) Math.max(12, Math.min(400, Store.l(form.get("font_size")) == 0 ? 48 : Store.l(form.get("font_size"))));
        Font font = new Font(awt, Store.l(form.get("font_weight")) > 400 ? Font.BOLD : Font.PLAIN, size);
        boolean vertical = "1".equals(form.get("font_direction"));
        String[] lines = vertical ? words.split("") : words.split("\n");
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics fm = probe.createGraphics().getFontMetrics(font);
        int w = 1, stroke = (int) Store.l(form.get("font_stroke"));
        for (String l : lines) w = Math.max(w, fm.stringWidth(l));
        w += 2 * stroke + 4;
        int h = fm.getHeight() * lines.length + 2 * stroke + 4;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(font);
        for (int i = 0; i < lines.length; i++) {
            int y = stroke + 2 + fm.getAscent() + i * fm.getHeight();
            if (stroke > 0) {
                g.setColor(color(form.get("font_stroke_color"), Color.WHITE));
                for (int dx = -stroke; dx <= stroke; dx++) for (int dy = -stroke; dy <= stroke; dy++) g.drawString(lines[i], stroke + 2 + dx, y + dy);
            }
            g.setColor(color(form.get("font_color"), Color.BLACK));
            g.drawString(lines[i], stroke + 2, y);
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            String key = "v2/text/" + st.id() + ".png";
            st.files.put(key, out.toByteArray());
            return V2Api.ok("id", V2Api.url(key), "font_color", form.get("font_color"), "font_family", form.get("font_family"), "font_size", size,
                    "font_text_base64", Base64.getEncoder().encodeToString(words.getBytes(StandardCharsets.UTF_8)), "w", w, "h", h);
        } catch (Exception e) {
            return err("生成失败");
        }
    }

    static Color color(String s, Color dflt) {
        try {
            String c = s == null ? "" : s.replace("#", "").trim();
            if (c.length() == 8) return new Color((int) Long.parseLong(c, 16), true);
            if (c.length() == 6) return new Color(Integer.parseInt(c, 16));
        } catch (NumberFormatException ignored) {
        }
        return dflt;
    }
}
