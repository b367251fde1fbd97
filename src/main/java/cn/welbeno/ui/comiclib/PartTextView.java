/*
 * TextView that always keeps its own SelectableClickListener as the real click handler. Listeners
 * passed to setOnClickListener are only stored in userClickListener, not installed on the view.
 */
package cn.welbeno.ui.comiclib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PartTextView extends TextView {

	OnClickListener userClickListener;
	OnClickListener innerClickListener;

	public PartTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		innerClickListener = new SelectableClickListener(this);
		// super is called here because the overridden setOnClickListener would only store the
		// listener.
		super.setOnClickListener(innerClickListener);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		userClickListener = l;
	}
}
