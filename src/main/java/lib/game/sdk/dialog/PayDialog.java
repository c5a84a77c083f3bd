/*
 * Shows the pay layout with a recharge button and a feedback button. Each tap closes the dialog
 * first and then calls the matching Listener method. If no listener has been set, a tap only
 * closes the dialog.
 */
package lib.game.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import lib.game.sdk.R;

/**
 * The game menu's "more" sheet for a game with pay: recharge, or send feedback.
 */
public class PayDialog extends Dialog {

    public interface Listener {
        void onRecharge();

        void onFeedback();

        void onLogin();

        void onPaySuccess();
    }

    /**
     * Null until setListener is called, so each click handler checks it before calling.
     */
    private Listener listener;

    /** pageType: the sheet's page (100001: the game's "more"). */
    public PayDialog(Context context, String gameId, int pageType) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmgame_sdk_dialog_pay);
        // The buttons are wired here, after setContentView, because findViewById only finds them
        // once the layout has been inflated.
        findViewById(R.id.cmgame_sdk_pay_recharge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, so anything the listener opens
                // appears with this dialog already gone.
                dismiss();
                if (listener != null) {
                    listener.onRecharge();
                }
            }
        });
        findViewById(R.id.cmgame_sdk_pay_feedback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onFeedback();
                }
            }
        });
    }
}
