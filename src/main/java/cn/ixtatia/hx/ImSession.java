package cn.ixtatia.hx;

/**
 * Chat session state. requireLogin marks the session as waiting for a login, so the chat is only
 * opened again once one has happened.
 */
public class ImSession {
    private static final ImSession instance = new ImSession();

    private boolean waitingForLogin;
    private String userId;

    public static ImSession getInstance() {
        return instance;
    }

    public void setLoginState(boolean waitingForLogin, String userId) {
        this.waitingForLogin = waitingForLogin;
        this.userId = userId;
    }
}
