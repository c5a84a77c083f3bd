package cmgame.sdk.core.report;

/**
 * Failed server calls of the SDK: which call, how it failed, what was sent and answered.
 */
public class ErrorReporter {

    /** An ad network call that failed: where, its code and message. */
    public static void reportError(String where, int code, String message) {
        GameReport.send("ad_error", "where", where, "code", code, "message", message);
    }

    public void report(int api, int errorType, String description, String request, String response) {
        GameReport.send("request_error", "api", api, "type", errorType, "desc", description,
                "request", request, "response", response);
    }
}
