/*
 * The quit dialog for a game screen fills its title from gameName. It feeds gameIds to the quit
 * list and asks ExitAdManager to put an ad in its container. It then maps each way out to one
 * Callback method: a tapped listed game to onConfirm, keep playing or back to onCancel, and quit
 * to onExit. Every close goes through the overridden dismiss, which first releases the exit ad.
 */
package lib.game.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cmgame.sdk.core.ExitAdManager;
import cmgame.sdk.core.GameStartListener;
import cmgame.sdk.core.QuitGameListView;
import lib.game.sdk.R;

/**
 * Asked when the player quits a game: the games recommended instead (the quit list; a tap plays
 * that one), the exit ad when there is one, keep playing, or quit.
 */
public class ExitDialog extends Dialog {

    public interface Callback {
        void onConfirm(String gameId);

        void onCancel();

        void onExit();
    }

    private final List<String> gameIds;
    private final String gameName;
    private final String gameId;
    /**
     * Must be non-null, because every way out calls it.
     */
    private final Callback callback;

    /** scene: where the dialog is opened from (2: the game screen). */
    public ExitDialog(Context context, int scene, List<String> gameIds, String gameName, String gameId, Callback callback) {
        super(context);
        // A null list becomes empty, so the quit list is hidden and setShowData still gets a list.
        this.gameIds = gameIds == null ? new ArrayList<String>() : gameIds;
        this.gameName = gameName;
        this.gameId = gameId;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmgame_sdk_dialog_exit);
        ((TextView) findViewById(R.id.cmgame_sdk_exit_title_tv)).setText("退出" + (gameName == null ? "" : gameName) + "？");
        QuitGameListView quitList = findViewById(R.id.cmgame_sdk_quit_list);
        quitList.setVisibility(gameIds.isEmpty() ? View.GONE : View.VISIBLE);
        quitList.setShowData(gameIds);
        quitList.setGameStartListener(new GameStartListener() {
            @Override
            public void onGameStart(String gameId) {
                // Dismissing first closes the dialog and its ad before the chosen game starts.
                dismiss();
                callback.onConfirm(gameId);
            }
        });
        FrameLayout adContainer = findViewById(R.id.cmgame_sdk_exit_ad_container);
        // When no ad is shown, the container is hidden so it takes no room.
        if (!ExitAdManager.getInstance().showAd(adContainer, gameName, gameId)) {
            adContainer.setVisibility(View.GONE);
        }
        findViewById(R.id.cmgame_sdk_exit_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs the cancel listener below, as back and outside touches also do, so
                // every keep-playing path reaches onCancel.
                cancel();
            }
        });
        findViewById(R.id.cmgame_sdk_exit_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() alone does not fire the cancel listener, so quitting calls only
                // onExit.
                dismiss();
                callback.onExit();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });
    }

    @Override
    public void dismiss() {
        // Dialog.cancel() also ends in dismiss(), so the ad is released on every close.
        ExitAdManager.getInstance().dismissAd();
        super.dismiss();
    }
}
