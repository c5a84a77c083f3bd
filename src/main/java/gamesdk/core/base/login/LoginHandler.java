package gamesdk.core.base.login;

/**
 * The host's hook run when the game account is logged in.
 */
public interface LoginHandler {
    void onLoggedIn();
}
