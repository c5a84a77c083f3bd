/*
 * DialogFragment for entering a block of text, prefilled from the "text" argument. It returns both
 * the raw text and that text wrapped into lines that fit the field's width. onCreate reads the
 * argument into initialText, and onCreateView inflates once, with initViews filling the field,
 * putting the cursor at the end and opening the keyboard. On confirm, submit checks for input,
 * caps it at 500 characters and, if the text is new or changed, passes splitLines' result, the
 * text and an update flag to the listener. splitLines uses the field's measured width, so it gives
 * meaningful lines only after layout.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.ixtatia.hx.R;

import app.util.ToastUtils;

import com.blankj.utilcode.util.KeyboardUtils;

import java.util.ArrayList;

public class TextEditDialog extends DialogFragment implements View.OnClickListener {
    public View rootView;
    public EditText inputEdit;
    public TextConfirmListener listener;
    // 每行最大支持字数
    public int maxCharsPerLine = 12;
    public int minLength = 0;

    public DialogInterface.OnDismissListener dismissListener;

    public int selectionStart = 0;

    public String initialText = "";
    public int lineCount = 0;

    public String textColorHex = "#000000";
    public int textColor = 0;
    public float lineSpacing = 1.f;
    public float letterSpacing = 0.f;

    public boolean submitted = false;
    public String label;


    public TextEditDialog() {
    }

    /**
     * The text is read back in onCreate; a non-empty value marks the result as an update.
     */
    public static TextEditDialog newInstance(String initialText) {
        TextEditDialog dialog = new TextEditDialog();
        Bundle bundle = new Bundle();
        bundle.putString("text", initialText);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(TextConfirmListener listener) {
        this.listener = listener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn: {
                dismiss();
            }
            break;
            case R.id.nextBtn: {
                submit();
            }
            break;
        }
    }

    private void submit() {
        Editable editable = inputEdit.getText();
        // An empty field shows a toast and keeps the dialog open.
        if (editable == null || editable.length() == 0) {
            ToastUtils.showToastResId(R.string.str_no_length, false);
            return;
        }
        TextPaint tp = inputEdit.getPaint();
        float width3c = tp.measureText("中国人");
        float widthPerC = width3c / 3.0f;
        // Works out a character budget from the width of one wide reference character. For
        // example, a usable width of 600 px at 50 px per character gives ceil(600/50 - 1) = 11.
        // The usable width subtracts the left padding twice.
        maxCharsPerLine = (int) Math.ceil((inputEdit.getMeasuredWidth() - 2 * inputEdit.getPaddingLeft()) / widthPerC - 1);
        if (editable == null) {
            return;
        }
        String content = editable.toString();
        // Input beyond 500 characters is dropped, both here and inside splitLines.
        if (content.length() > 500) {
            content = content.substring(0, 500);
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // update is true when the dialog opened with text. In that case unchanged text skips the
        // callback but the dialog still dismisses.
        boolean update = !TextUtils.isEmpty(initialText);
        if (!update || !initialText.equals(content)) {
            if (listener != null) {
                listener.onTextConfirmed(splitLines(editable), content, update);
            }

        }
        inputEdit.clearFocus();
        dismiss();
    }

    private void initViews() {
        inputEdit = rootView.findViewById(R.id.addTextEdt);
        // The cursor moves to the end of the prefilled text so typing continues it.
        inputEdit.setText(initialText);
        Editable editable = inputEdit.getText();
        if (!TextUtils.isEmpty(editable.toString())) {
            Spannable text = inputEdit.getText();
            if (text != null) {
                Selection.setSelection(text, text.length());
            }
        }
        rootView.findViewById(R.id.cancelBtn).setOnClickListener(this);
        rootView.findViewById(R.id.nextBtn).setOnClickListener(this);
        // Focus and the keyboard are requested on a later UI pass, after the field is attached.
        inputEdit.post(new Runnable() {
            @Override
            public void run() {
                inputEdit.requestFocus();
                KeyboardUtils.showSoftInput(inputEdit);
            }
        });
    }

    /**
     * Wraps the text into display lines. Each newline-separated paragraph that fits the usable
     * width becomes one line, and wider ones are cut where a measured prefix just fits.
     * String.split drops trailing empty paragraphs, while empty ones in between become empty
     * lines.
     */
    private ArrayList<String> splitLines(Editable editable) {
        ArrayList<String> texts = new ArrayList<>();
        TextPaint tp = inputEdit.getPaint();
        float width3c = tp.measureText("中国人");
        float widthPerC = width3c / 3.0f;
        float maxTextWidth = inputEdit.getMeasuredWidth() - 2 * inputEdit.getPaddingLeft();
        // Recomputed from the current width; maxCharsPerLine is only the first guess at where to
        // cut.
        maxCharsPerLine = (int) Math.ceil(maxTextWidth / widthPerC - 1);
        if (editable == null) {
            return texts;
        }
        String content = editable.toString();
        if (content.length() > 500) {
            content = content.substring(0, 500);
        }
        if (TextUtils.isEmpty(content)) {
            return texts;
        }

        String[] paragraphs = content.split("\n");
        String paragraph;
        for (int i = 0; i < paragraphs.length; i++) {
            paragraph = paragraphs[i];
            if (tp.measureText(paragraph) <= maxTextWidth) {
                texts.add(paragraph);
                continue;
            }
            // 计算出的宽度大于原来的宽度，则需要拆分显示
            if (paragraph.length() <= maxCharsPerLine) {
                // A paragraph within the character budget that still overflows is split once.
                // Characters come off the end one by one until the prefix fits, and the result is
                // the prefix plus the tail as two lines. The tail is not measured again.
                for (int j = 1; j < paragraph.length(); j++) {
                    String candidate = paragraph.substring(0, paragraph.length() - j);
                    if (tp.measureText(candidate) <= maxTextWidth) {
                        texts.add(candidate);
                        texts.add(paragraph.substring(paragraph.length() - j));
                        break;
                    }
                }
                continue;
            }
            // 文字长度大于每行最大字数时处理，调整全半角
            int j;
            // Each pass cuts one line off the front of the paragraph until the rest fits. The
            // guessed cut is corrected by measuring.
            while (tp.measureText(paragraph) > maxTextWidth) {
                String candidate = paragraph.substring(0, maxCharsPerLine);
                float measureText = tp.measureText(candidate);
                // Too wide: the cut shrinks one character at a time. Cuts that land right before a
                // low surrogate are skipped so a surrogate pair is not split.
                if (measureText > maxTextWidth) {
                    // 调整全半角
                    for (j = 1; j < maxCharsPerLine; j++) {
                        if (Character.isLowSurrogate(paragraph.charAt(maxCharsPerLine - j))) {
                            continue;
                        }
                        String shorter = paragraph.substring(0, maxCharsPerLine - j);
                        if (tp.measureText(shorter) <= maxTextWidth) {
                            texts.add(shorter);
                            paragraph = paragraph.substring(maxCharsPerLine - j);
                            break;
                        }
                    }
                } else if (measureText < maxTextWidth) {
                    // 计数大于字数半角同比字短
                    ok:
                    for (j = 1; j < 100; j++) {
                        // Too narrow, for example with Latin letters narrower than the reference
                        // character: the cut grows one character at a time until the prefix
                        // reaches the width, and the line ends one character earlier. With a guess
                        // of 11 that first reaches the width at 19 characters, the line is 18
                        // characters. The cut grows at most 99 characters past the guess.
                        if ((maxCharsPerLine + j) <= paragraph.length()) {
                            String longer = paragraph.substring(0, maxCharsPerLine + j);
                            if (tp.measureText(longer) >= maxTextWidth) {
                                int end = maxCharsPerLine + j - 1;
                                // Stepping back one keeps a surrogate pair together on the next
                                // line.
                                if (end > 1 && Character.isLowSurrogate(paragraph.charAt(end))) {
                                    end--;
                                }
                                texts.add(paragraph.substring(0, end));
                                paragraph = paragraph.substring(end);
                                break ok;
                            }
                        } else {
                            System.out.println("逻辑出现错误。");
                        }
                    }
                } else {
                    // Exactly the width: the guessed cut is used as it is.
                    texts.add(candidate);
                    paragraph = paragraph.substring(maxCharsPerLine);
                }
            }
            // After the last cut the remainder fits, so it becomes the paragraph's final line.
            if (paragraph.length() > 0) {
                texts.add(paragraph);
            }
        }

        return texts;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no "text" argument, initialText stays empty and the result counts as new text.
            initialText = bundle.getString("text", "");
        }
        setStyle(STYLE_NORMAL, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and filled once per instance; later calls return the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_add_text, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // Forwards every dismissal to the caller, whether it came from cancel, confirm or
            // cancelling the dialog.
            dismissListener.onDismiss(dialog);
        }
    }

    public interface TextConfirmListener {
        void onTextConfirmed(ArrayList<String> texts, String content, boolean update);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window win = dialog.getWindow();
            if (win == null) {
                return;
            }
            // Full-width bottom window with the input animation and a transparent background.
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = R.style.ZenmeNiaInputDialogAnimation;
            // 一定要重新设置, 才能生效
            win.setAttributes(params);
            win.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
