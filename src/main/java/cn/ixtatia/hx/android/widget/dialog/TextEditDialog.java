/*
 * Shows an editable field prefilled with the current text. On OK, it sends the non-empty lines
 * back to the editor that opened it, together with the sticker's position, size, colour, scale and
 * rotation. Every constructor leads to the ten-argument one, which stores the values unchanged
 * except that a null text becomes empty. onCreate wires the OK button. deliver packs the Intent
 * and posts it to a static Handler chosen by the context's type, so nothing is sent when the
 * context is none of the three editor screens.
 */
package cn.ixtatia.hx.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.ZenmeNiaTempForUser;
import cn.ixtatia.hx.android.activity.ZenmeNiaWenziUi;

/**
 * Edits the text of a text sticker (or adds one when x and y are 0). OK hands the lines to the
 * editor that opened it, as message 1 with an Intent under "txt_intent": "add_text" (the lines),
 * "cx"/"cy", "fontsize", "colorv", "fontsfxs" (scale), "fontjd" (rotation), "realtext" and
 * "isOnlineTextView".
 */
public class TextEditDialog extends Dialog {
    private final Context context;
    private final int x;
    private final int y;
    private final int textSize;
    /**
     * Kept as a string: the colorIndex constructor passes its number as text, while the others
     * pass a colour string such as "#000000".
     */
    private final String color;
    private final float scale;
    private final float rotation;
    private final String realText;
    private final boolean isOnline;

    /** A new text: black, as the editors' own new texts are. */
    public TextEditDialog(Context context, int theme, int x, int y, String realText) {
        // Scale 1 and rotation 0 leave the new text unscaled and unrotated; size 0 and isOnline
        // false are passed on as they are.
        this(context, theme, x, y, 0, "#000000", 1f, 0f, realText, false);
    }

    /** V1 canvas: the plain dialog theme; colorIndex travels as its number. */
    public TextEditDialog(Context context, int x, int y, String realText) {
        this(context, R.style.dialog, x, y, realText);
    }

    public TextEditDialog(Context context, int x, int y, int textSize, int colorIndex, float scale, float rotation,
            String realText) {
        this(context, R.style.dialog, x, y, textSize, String.valueOf(colorIndex), scale, rotation, realText, false);
    }

    public TextEditDialog(Context context, int theme, int x, int y, int textSize, String color, float scale,
            float rotation, String realText, boolean isOnline) {
        super(context, theme);
        this.context = context;
        this.x = x;
        this.y = y;
        this.textSize = textSize;
        this.color = color;
        this.scale = scale;
        this.rotation = rotation;
        // Null becomes empty so onCreate can set the text and call length() for the selection
        // without a check.
        this.realText = realText == null ? "" : realText;
        this.isOnline = isOnline;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_v2_text_edit);
        final EditText input = (EditText) findViewById(R.id.text_edit_input);
        input.setText(realText);
        // Puts the cursor after the existing text.
        input.setSelection(realText.length());
        findViewById(R.id.text_edit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                // Blank or whitespace-only input sends nothing, but the dialog still closes.
                if (text.trim().length() > 0) {
                    deliver(text);
                }
                dismiss();
            }
        });
    }

    private void deliver(String text) {
        ArrayList<String> lines = new ArrayList<String>();
        // Empty lines are dropped, so "a\n\nb" gives ["a", "b"], while realtext still carries the
        // whole input unchanged.
        for (String line : text.split("\n")) {
            if (line.length() > 0) {
                lines.add(line);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("add_text", lines);
        intent.putExtra("cx", x);
        intent.putExtra("cy", y);
        intent.putExtra("fontsize", textSize);
        intent.putExtra("colorv", color);
        intent.putExtra("fontsfxs", scale);
        intent.putExtra("fontjd", rotation);
        intent.putExtra("realtext", text);
        intent.putExtra("isOnlineTextView", isOnline);
        Handler handler = null;
        // Each editor screen exposes its handler as a static field, so the message goes to
        // whichever screen the context is.
        if (context instanceof ZenmeNiaWenziUi) {
            handler = ZenmeNiaWenziUi.uiHandler;
        } else if (context instanceof ZenmeNiaTempForUser) {
            handler = ZenmeNiaTempForUser.handler;
        } else if (context instanceof cn.ixtatia.hx.android.activity.ZenmeNiaGifActivity) {
            handler = cn.ixtatia.hx.android.activity.ZenmeNiaGifActivity.eventHandler;
        }
        if (handler != null) {
            // The message's what is 1 in every case; the Intent travels as a Parcelable inside the
            // message's Bundle under txt_intent.
            Message msg = handler.obtainMessage(1);
            Bundle data = new Bundle();
            data.putParcelable("txt_intent", intent);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
