package cn.welbeno.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.welbeno.message.MessageManager;

public class KeyboardUtil {
	/**
	 * Posted, so a view that is not yet in its window gets the focus and keyboard once it is.
	 */
	public static void showSoftInput(View view) {
		MessageManager.getInstance().post(new FocusRequester(view));
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
