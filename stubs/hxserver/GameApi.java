/*
 * Part of the stand-in for the servers the app talks to (see HxServer): the mini-game SDK's servers
 * (account, game token, reports, recommendations, ad config, task stats), which are not rebuilt. The
 * SDK's HttpUtils reaches them here through the hx.server setting. They answer so the code runs: a
 * guest account and its token, a game token valid for an hour, a small game catalogue (the games
 * related to one are the others), kept reports, empty lists and the default (empty) config.
 */
package hxserver;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static hxserver.Store.m;
import static hxserver.Store.map;

final class GameApi {
    /** The game accounts (uid, token, restore payload), apart from the app's users. */
    static final List<Map<String, Object>> accounts = new ArrayList<>();

    /** The game catalogue: id, name, icon and page of each game. */
    static final List<Map<String, Object>> GAMES = new ArrayList<>();

    static {
        String[][] games = {{"g1", "\u4fc4\u7f57\u65af\u65b9\u5757"}, {"g2", "\u8d2a\u5403\u86c7"}, {"g3", "2048"}};
        for (String[] g : games) {
            GAMES.add(m("gameId", g[0], "name", g[1], "iconUrlSquare", "https://h5game.example/" + g[0] + "/icon.png",
                    "url", "https://h5game.example/" + g[0] + "/index.html"));
        }
    }

    private GameApi() {
    }

    static boolean handles(String path) {
        return path.startsWith("/xyx_sdk/") || path.startsWith("/v1/thirdgame/") || path.startsWith("/xyxjili/")
                || path.startsWith("/xyx-personalize/") || path.startsWith("/aixtask/") || path.startsWith("/gamesdk/")
                || path.startsWith("/h5config/") || path.startsWith("/testconfig/");
    }

    /** The answer (JSON) to one SDK call; reports go to the store's reports. */
    static Object call(Store store, String path, byte[] body) {
        Map<String, Object> req = map(new Gson().fromJson(body.length == 0 ? "{}" : new String(body, StandardCharsets.UTF_8), Map.class));
        synchronized (store) {
            switch (path) {
                case "/xyx_sdk/user/tourist_login":
                case "/xyx_sdk/user/auth_login": {
                    Map<String, Object> user = null;
                    Object payload = req.get("restore_payload");
                    for (Map<String, Object> u : accounts) {
                        if (payload != null && payload.equals(u.get("restore_payload"))) user = u;
                    }
                    if (user == null) {
                        user = m("uid", ++store.nextId, "restore_payload", UUID.randomUUID().toString());
                        accounts.add(user);
                    }
                    user.put("token", UUID.randomUUID().toString().replace("-", ""));
                    return m("resp_common", m("ret", 0, "msg", "ok"), "user_info", user);
                }
                case "/xyx_sdk/user/refresh_token":
                    for (Map<String, Object> u : accounts) {
                        if (u.get("token") != null && u.get("token").equals(req.get("token"))) {
                            u.put("token", UUID.randomUUID().toString().replace("-", ""));
                            return m("resp_common", m("ret", 0, "msg", "ok"), "refresh_token", u.get("token"));
                        }
                    }
                    return m("resp_common", m("ret", 401, "msg", "unknown token"));
                case "/v1/thirdgame/getToken":
                    for (Map<String, Object> u : accounts) {
                        if (u.get("token") != null && u.get("token").equals(req.get("token"))) {
                            return m("code", 0, "msg", "ok", "data", m("cmcp", m("game_token", UUID.randomUUID().toString(),
                                    "expire_time", System.currentTimeMillis() / 1000 + 3600)));
                        }
                    }
                    return m("code", 401, "msg", "unknown token");
                case "/xyx_sdk/config/get_game_info":
                    return m("resp_common", m("ret", 0, "msg", "ok"), "data", m("gamelist", GAMES));
                case "/xyx_sdk/config/get_style3_tabs":
                    return m("resp_common", m("ret", 0, "msg", "ok"), "data", m());
                case "/xyx-personalize/recommend/related_games": {
                    // every other game of the catalogue, for the one last played
                    List<Object> related = new ArrayList<>();
                    Object last = map(req.get("scene_params")).get("last_played_game");
                    for (Map<String, Object> g : GAMES) {
                        if (!g.get("gameId").equals(last)) related.add(m("game_id", g.get("gameId")));
                    }
                    return m("resp_common", m("ret", 0, "msg", "ok"), "related_games", related);
                }
                default:
                    if (path.startsWith("/xyxjili/")) {
                        req.put("kind", "game" + path);
                        store.reports.add(req);
                        return m("code", 0, "msg", "ok");
                    }
                    // recommendations, task stats and configs: nothing to recommend, the default config
                    return path.endsWith(".json") ? m() : m("code", 0, "msg", "ok", "data", new ArrayList<>());
            }
        }
    }
}
