package cn.ixtatia.hx.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Soft keyboard helpers of the V1 screens. */
public class InputUtil {
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(Context context, View view) {
		hideSoftInput(context, view);
	}

	/** Puts the cursor after the text. */
	public static void moveCursorToEnd(EditText editText) {
		editText.setSelection(editText.getText().length());
	}

	/** Focuses the field with the cursor at its end. */
	public static void initEditText(EditText editText) {
		editText.requestFocus();
		moveCursorToEnd(editText);
	}
}
