package gamesdk.request;

/**
 * The account calls' addresses on the SDK server.
 */
public class AccountUrls {
    public static final String authLoginUrl = ApiUrls2.authLoginUrl;
    public static final String guestLoginUrl = ApiUrls2.touristLoginUrl;
    public static final String refreshTokenUrl = ApiUrls2.refreshTokenUrl;
}
