/*
 * Sends one list_show event through GameReport with a game's name, its place in the list and its
 * tags.
 */
package sdk.game.core.report;

import android.text.TextUtils;

import java.util.List;

import cmgame.sdk.core.report.GameReport;

/**
 * Exposure of one game in a list: its name, place and tags.
 */
public class ListReport {

    public static String joinTags(List<String> tags) {
        // Null gives an empty string; for example, [puzzle, casual] gives "puzzle,casual".
        return tags == null ? "" : TextUtils.join(",", tags);
    }

    public void report(String gameName, int index, int row, String tags, String gameTypeName, int column,
                       int pageId, int count, int positionInList) {
        GameReport.send("list_show", "game_name", gameName, "index", index, "row", row, "tags", tags,
                "type_name", gameTypeName, "column", column, "page_id", pageId, "count", count,
                "position", positionInList);
    }
}
