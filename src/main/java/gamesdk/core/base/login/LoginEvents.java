package gamesdk.core.base.login;

/**
 * Holds the callback for login events handed to the host's LoginHandler.
 */
public class LoginEvents {
    private static Callback callback;

    public interface Callback {
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }
}
