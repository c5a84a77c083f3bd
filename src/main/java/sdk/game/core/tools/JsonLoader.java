package sdk.game.core.tools;

import android.text.TextUtils;

import org.json.JSONObject;

import cmgame.sdk.core.util.HttpUtils;

/**
 * Fetches a JSON object from a URL; null when the fetch fails or the text is no JSON object.
 */
public class JsonLoader {

    public static JSONObject load(String url) {
        try {
            String text = HttpUtils.getString(url, null, null);
            return TextUtils.isEmpty(text) ? null : new JSONObject(text);
        } catch (Exception e) {
            Logger.error("load " + url, e);
            return null;
        }
    }
}
