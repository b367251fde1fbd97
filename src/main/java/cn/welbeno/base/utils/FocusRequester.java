/*
 * Message-dispatched task that moves focus to one view and then asks the input method manager to
 * show the soft keyboard for it with the implicit flag.
 */
package cn.welbeno.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.welbeno.message.SimpleMessageRunnable;

class FocusRequester extends SimpleMessageRunnable {
	private final View view;

	FocusRequester(View view) {
		this.view = view;
	}

	@Override
	public void dispatch() {
		// Focus is requested first because showSoftInput acts on the view that is to receive
		// input.
		view.requestFocus();
		Context context = view.getContext();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
