/*
 * Supplies the fixed endpoint used for token requests.
 */
package gamesdk.request;

public class ApiUrls {
    public static String getTokenUrl() {
        return "https://api.example/v1/thirdgame/getToken";
    }

}
