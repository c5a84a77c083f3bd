package gamesdk.core.base.stats;

import cmgame.sdk.core.report.GameReport;

/**
 * A failed account call: which call (1 guest, 2 refresh, 4 auth), how it failed, what was sent and
 * answered.
 */
public class LoginErrorReport {

    public void report(int api, int errorType, String description, String request, String response) {
        GameReport.send("login_error", "api", api, "type", errorType, "desc", description,
                "request", request, "response", response);
    }
}
