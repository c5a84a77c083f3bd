/*
 * Part of the stand-in for the app's REST server (see HxServer): the one store. It keeps, in memory,
 * what the app sends (users, tokens, posts and works, comments, replies, likes, follows, black lists,
 * reports, sticker packages, favourites, letters, notices, lucky wheels, draws, divinations, feedback,
 * ad slots, uploaded files) on top of the seed file stubs/hxserver/seed.json, and builds the JSON
 * views (plain maps) that the app's beans read.
 */
package hxserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    final Map<String, Object> seed;
    final List<Map<String, Object>> users = new ArrayList<>();
    final List<Map<String, Object>> posts = new ArrayList<>();     // sns_type post or works
    final List<Map<String, Object>> comments = new ArrayList<>();
    final List<Map<String, Object>> replies = new ArrayList<>();
    final List<Map<String, Object>> packages = new ArrayList<>();  // PackageDetailBean shape
    final List<Map<String, Object>> collections = new ArrayList<>();
    final List<Map<String, Object>> subjects = new ArrayList<>();
    final List<Map<String, Object>> jius = new ArrayList<>();      // lucky wheels (MyLuckyBean)
    final List<Map<String, Object>> letters = new ArrayList<>();
    final List<Map<String, Object>> notices = new ArrayList<>();   // UserCommentBean, per to_user
    final List<Map<String, Object>> ads = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();   // complaints, action and ad reports
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final List<Map<String, Object>> draws = new ArrayList<>();     // draw and divination results
    final Map<Long, List<Object>> tempWorks = new HashMap<>();
    final Map<String, Map<String, Object>> almanacDays = new HashMap<>(); // by yyyy-MM-dd
    final Set<String> follows = new HashSet<>();      // "a>b": a follows b
    final Set<String> blacks = new HashSet<>();       // "a>b": a blocked b
    final Set<String> praises = new HashSet<>();      // "uid:origin:id"
    final Set<String> favourites = new HashSet<>();   // "uid:pkgid"
    final Set<String> votes = new HashSet<>();        // "uid:postId:optionId"
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>(); // uploads and seed images, by key
    final Map<String, List<Map<String, Object>>> tables = new HashMap<>(); // the older server's own tables, by name
    long nextId = 100000;

    Store(File dir) throws Exception {
        String json = new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8);
        seed = map(norm(new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {}.getType())));
        addSeed(users, "users");
        addSeed(posts, "posts");
        addSeed(comments, "comments");
        addSeed(packages, "packages");
        addSeed(collections, "collections");
        addSeed(subjects, "subjects");
        addSeed(ads, "ads");
        for (Object f : list(seed.get("follows"))) follows.add(l(list(f).get(0)) + ">" + l(list(f).get(1)));
        File[] imgs = new File(dir, "seed").listFiles();
        if (imgs != null) for (File f : imgs) files.put("seed/" + f.getName(), Files.readAllBytes(f.toPath()));
        for (Map<String, Object> p : packages) for (Object e : list(p.get("elelist"))) zipFrames(map(e));
        for (Object v : list(seed.get("versions"))) apk(map(v));
    }

    /** A version's file, where its url ({base}...) names it: a placeholder apk (a zip holding the version's name, code and description), not this app's signed one. */
    private void apk(Map<String, Object> v) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("assets/version.txt"));
            zip.write((s(v.get("name")) + " " + s(v.get("versionname")) + " (" + s(v.get("versioncode")) + ")\n" + s(v.get("description"))).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        if (s(v.get("url")).startsWith("{base}")) files.put(s(v.get("url")).substring("{base}".length()), bytes.toByteArray());
    }

    /** An animated element's frames (seed images listed under _frames) as the zip it names (zipname), one entry per pngfilenames name. */
    private void zipFrames(Map<String, Object> e) throws Exception {
        List<Object> frames = list(e.get("_frames"));
        if (frames.isEmpty()) return;
        String[] names = s(e.get("pngfilenames")).split(",");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new java.util.zip.ZipEntry(names[i]));
                zip.write(files.get(s(frames.get(i))));
                zip.closeEntry();
            }
        }
        files.put(s(e.get("zipname")), bytes.toByteArray());
    }

    private void addSeed(List<Map<String, Object>> to, String key) {
        List<Object> in = list(seed.get(key));
        long now = System.currentTimeMillis();
        for (int i = 0; i < in.size(); i++) {
            Map<String, Object> e = map(in.get(i));
            e.put("_t", now - 3600_000L * (in.size() - i));
            if (!e.containsKey("create_time")) e.put("create_time", time((Long) e.get("_t")));
            to.add(e);
        }
    }

    /** Gson reads every number as a Double: whole ones become Longs, so ids print as 10001, not 10001.0. */
    static Object norm(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && !Double.isInfinite((Double) o)) return ((Double) o).longValue();
        if (o instanceof Map) for (Map.Entry<String, Object> e : map(o).entrySet()) e.setValue(norm(e.getValue()));
        if (o instanceof List) for (int i = 0; i < list(o).size(); i++) list(o).set(i, norm(list(o).get(i)));
        return o;
    }

    // ---- small helpers over JSON maps ----
    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>(); }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<Object>(); }

    static long l(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try { return o == null ? 0 : (long) Double.parseDouble(o.toString().trim()); } catch (NumberFormatException e) { return 0; }
    }

    static String s(Object o) { return o == null ? "" : String.valueOf(norm(o)); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    long id() { return ++nextId; }

    static Map<String, Object> find(List<Map<String, Object>> in, String key, long id) {
        for (Map<String, Object> e : in) if (l(e.get(key)) == id && !Boolean.TRUE.equals(e.get("_deleted"))) return e;
        return null;
    }

    /** The older server's table of that name (groups, floors ...), started from the seed's rows under the same key. */
    List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) {
            tables.put(name, t = new ArrayList<>());
            addSeed(t, name);
        }
        return t;
    }

    Map<String, Object> user(long id) { return find(users, "user_id", id); }

    Map<String, Object> post(String origin, long id) {
        Map<String, Object> p = find(posts, "id", id);
        return p != null && (origin == null || origin.isEmpty() || origin.equals(p.get("sns_type"))) ? p : null;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(page, 1) * size - size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Images come as a JSON array of PostImageBean or of plain keys/URLs; stored as a list of maps. */
    static List<Object> images(String json) {
        List<Object> out = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) return out;
        Object parsed;
        try { parsed = norm(new Gson().fromJson(json, Object.class)); } catch (RuntimeException e) { parsed = json; }
        List<Object> in = parsed instanceof List ? list(parsed) : new ArrayList<Object>();
        if (!(parsed instanceof List)) for (String p : json.split(",")) in.add(p.trim());
        for (Object o : in) {
            Map<String, Object> img = o instanceof Map ? new LinkedHashMap<>(map(o)) : m("image", s(o));
            if (s(img.get("image")).isEmpty() && img.get("url") != null) img.put("image", img.get("url"));
            if (s(img.get("image")).isEmpty() && img.get("path") != null) img.put("image", img.get("path"));
            if (!img.containsKey("thumb")) img.put("thumb", img.get("image"));
            out.add(img);
        }
        return out;
    }

    /** The images list of one stored file, with its size where it is a picture. */
    List<Object> picture(String key) {
        List<Object> out = images("[\"" + key + "\"]");
        try {
            java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(files.get(key)));
            map(out.get(0)).putAll(m("w", picture.getWidth(), "h", picture.getHeight()));
        } catch (Exception ignored) { // not a picture: no size
        }
        return out;
    }

    // ---- views: the shapes the beans read ----
    Map<String, Object> userBrief(Map<String, Object> u, Map<String, Object> viewer) {
        if (u == null) return null;
        long id = l(u.get("user_id"));
        return m("user_id", id, "nickname", u.get("nickname"), "avatar", u.get("avatar"), "sex", l(u.get("sex")),
                "account", u.get("account") != null ? u.get("account") : s(id), "nickname_color", u.get("nickname_color"),
                "is_follow", viewer != null && follows.contains(l(viewer.get("user_id")) + ">" + id) ? 1 : 0);
    }

    Map<String, Object> userInfo(Map<String, Object> u, Map<String, Object> viewer) {
        Map<String, Object> v = userBrief(u, viewer);
        long id = l(u.get("user_id"));
        int fans = 0, follow = 0, postCount = 0, works = 0, praised = 0, commentCount = 0;
        for (String f : follows) {
            if (f.endsWith(">" + id)) fans++;
            if (f.startsWith(id + ">")) follow++;
        }
        for (Map<String, Object> p : posts) {
            if (l(p.get("creator")) != id || Boolean.TRUE.equals(p.get("_deleted"))) continue;
            if ("works".equals(p.get("sns_type"))) works++; else postCount++;
            praised += praiseCount(s(p.get("sns_type")), l(p.get("id")));
        }
        for (Map<String, Object> c : comments) if (l(c.get("creator")) == id && !Boolean.TRUE.equals(c.get("_deleted"))) commentCount++;
        v.put("signature", u.get("signature"));
        v.put("fans_count", fans);
        v.put("follow_count", follow);
        v.put("post_count", postCount);
        v.put("works_count", works);
        v.put("praise_count", praised);
        v.put("comment_count", commentCount);
        return v;
    }

    int praiseCount(String origin, long id) {
        int n = 0;
        for (String p : praises) if (p.endsWith(":" + origin + ":" + id)) n++;
        return n;
    }

    boolean praised(Map<String, Object> viewer, String origin, long id) {
        return viewer != null && praises.contains(l(viewer.get("user_id")) + ":" + origin + ":" + id);
    }

    Map<String, Object> postView(Map<String, Object> p, Map<String, Object> viewer) {
        Map<String, Object> v = new LinkedHashMap<>(p);
        String type = s(p.get("sns_type"));
        long id = l(p.get("id"));
        v.put("user", userBrief(user(l(p.get("creator"))), viewer));
        v.put("praise_count", praiseCount(type, id));
        v.put("is_praise", praised(viewer, type, id) ? 1 : 0);
        int cc = 0;
        for (Map<String, Object> c : comments) if (l(c.get("origin_id")) == id && !Boolean.TRUE.equals(c.get("_deleted"))) cc++;
        v.put("comment_count", cc);
        if (p.get("vote") != null) {
            List<Object> opts = new ArrayList<>();
            int total = 0;
            boolean joined = false;
            for (Object o : list(p.get("vote"))) {
                Map<String, Object> opt = new LinkedHashMap<>(map(o));
                int n = 0;
                boolean mine = false;
                for (String vt : votes) {
                    if (vt.endsWith(":" + id + ":" + l(opt.get("id")))) {
                        n++;
                        mine |= viewer != null && vt.startsWith(l(viewer.get("user_id")) + ":");
                    }
                }
                opt.put("cast_num", n);
                opt.put("is_case", mine ? 1 : 0);
                total += n;
                joined |= mine;
                opts.add(opt);
            }
            v.put("vote", opts);
            v.put("join_num", total);
            v.put("is_join", joined ? 1 : 0);
        }
        return v;
    }

    Map<String, Object> replyView(Map<String, Object> r, Map<String, Object> viewer) {
        return m("reply_id", s(r.get("reply_id")), "comment_id", s(r.get("comment_id")), "content", r.get("content"),
                "creator", s(r.get("creator")), "create_time", r.get("create_time"), "user", userBrief(user(l(r.get("creator"))), viewer));
    }

    List<Object> repliesOf(long commentId, Map<String, Object> viewer) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : replies) if (l(r.get("comment_id")) == commentId && !Boolean.TRUE.equals(r.get("_deleted"))) out.add(replyView(r, viewer));
        return out;
    }

    Map<String, Object> commentView(Map<String, Object> c, Map<String, Object> viewer) {
        long id = l(c.get("comment_id"));
        List<Object> rs = repliesOf(id, viewer);
        return m("comment_id", id, "comment_type", c.get("comment_type"), "origin_id", l(c.get("origin_id")), "content", c.get("content"),
                "images", c.get("images"), "create_time", c.get("create_time"), "creator", l(c.get("creator")), "status", 1,
                "user", userBrief(user(l(c.get("creator"))), viewer), "praise_count", praiseCount("comment", id),
                "is_praise", praised(viewer, "comment", id) ? 1 : 0, "reply_count", rs.size(), "reply", page(rs, 1, 3));
    }

    /** PackageBean (field names as the bean declares them, no @JSONField but pkgpubtime). */
    Map<String, Object> pkgBrief(Map<String, Object> p) {
        long id = l(p.get("pkgid"));
        return m("packageId", id, "packageTitle", p.get("pkgtitle"), "packageDesc", p.get("pkgdesc"), "packageIco", p.get("pkgico"),
                "packageImageUrl", p.get("pkgimg"), "packageFavNum", favCount(id), "packageUseNum", l(p.get("pkgusenum")),
                "packagePicNum", list(p.get("elelist")).size(), "packageAuthor", p.get("pkgauthor"), "packageAuthorId", l(p.get("pkgauthorid")),
                "packageSort", l(p.get("sort")), "pkgpubtime", p.get("create_time"), "mcorele", l(p.get("mcorele")));
    }

    /** PackageDetailBean, with its tabs' picture counts and the favourite count worked out. */
    Map<String, Object> pkgDetail(Map<String, Object> p) {
        Map<String, Object> v = new LinkedHashMap<>(p);
        long id = l(p.get("pkgid"));
        List<Object> tabs = new ArrayList<>();
        for (Object t : list(p.get("tablist"))) {
            Map<String, Object> tab = new LinkedHashMap<>(map(t));
            int n = 0;
            for (Object e : list(p.get("elelist"))) if (l(map(e).get("tabid")) == l(tab.get("tabid"))) n++;
            tab.put("picnum", n);
            tab.put("pkgid", id);
            tabs.add(tab);
        }
        v.put("tablist", tabs);
        v.put("pkgtabnum", tabs.size());
        v.put("pkgpicnum", list(p.get("elelist")).size());
        v.put("pkgfavorite", favCount(id));
        v.put("user", userBrief(user(l(p.get("pkgauthorid"))), null));
        return v;
    }

    int favCount(long pkgId) {
        int n = 0;
        for (String f : favourites) if (f.endsWith(":" + pkgId)) n++;
        return n;
    }

    Map<String, Object> notice(long to, Map<String, Object> from, String type, String origin, long originId, String originContent,
                               long selfId, String selfContent, Object selfImages) {
        Map<String, Object> n = m("type", type, "to_user", to, "from_user", l(from.get("user_id")), "origin", origin,
                "origin_id", originId, "origin_content", originContent, "self_id", selfId, "self_content", selfContent,
                "self_images", selfImages, "create_time", time(System.currentTimeMillis()), "user", userBrief(from, null));
        if (to != l(from.get("user_id"))) notices.add(n);
        return n;
    }
}
