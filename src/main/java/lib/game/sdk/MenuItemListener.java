package lib.game.sdk;

/**
 * The game menu's items, as the menu passes their taps on.
 */
public class MenuItemListener {

    public interface ItemCallback {
        void onRecharge();

        void onFeedback();

        void onExit();

        void onLogin();
    }
}
