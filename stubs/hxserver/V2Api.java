/*
 * Part of the replacement server (see HxServer): the older versions' server, one action URL
 * (<base>yxs/cms/webinface!ringACT.action) told apart by the form field acname, for V2's acnames
 * and V1's request names alike. Answers carry the older codes ("100000" done, "100006" unknown).
 * Each area has its own file: V2Account (sign-in, the user's page, messages, version), V2Community
 * (topics, subjects, floors, comments, search, recommend), V2Groups (groups, follows, black list,
 * group messages), V2Editor (editor, packages, shop) and V1Api (the oldest version's names). Each
 * answers the names it knows and null for the others.
 */
package hxserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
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
            Object answer = V2Account.call(st, acname, form);
            if (answer == null) answer = V2Community.call(st, acname, form);
            if (answer == null) answer = V2Groups.call(st, acname, form);
            if (answer == null) answer = V2Editor.call(st, acname, form);
            if (answer == null) answer = V1Api.call(st, acname, form);
            return answer != null ? answer : Store.m("code", "100006", "desc", "unknown acname " + acname);
        }
    }

    /** The user the request names (form field userid), or null. */
    static Map<String, Object> user(Store st, Map<String, String> form) {
        return st.user(Store.l(form.get("userid")));
    }

    /** An answer with the older "done" code and the given fields. */
    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Store.m(kv);
        m.put("code", "100000");
        if (!m.containsKey("desc")) m.put("desc", "");
        return m;
    }

    /** A picture's address: a stored key under this server's base; a full URL stays as it is. */
    static String url(Object key) {
        String k = Store.s(key);
        return k.isEmpty() || k.startsWith("http") ? k : HxServer.base + k;
    }

    /** Plain text, or the Base64 the older clients send their words in. */
    static String text(String s) {
        if (s == null) return "";
        try {
            String b = s.replaceAll("\\s", "");
            String t = new String(Base64.getDecoder().decode(b), StandardCharsets.UTF_8);
            if (!t.contains("\uFFFD") && b.length() % 4 == 0 && b.matches("[A-Za-z0-9+/=]+")) return t;
        } catch (IllegalArgumentException ignored) {
        }
        return s;
    }
}
