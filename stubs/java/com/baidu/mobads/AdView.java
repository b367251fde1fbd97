/*
 * Stand-in for the baidu ads SDK's AdView. Fetches nothing: once it has a listener it shows a
 * plain placeholder ad (listener a(AdView)), and a tap on it reports a click (listener
 * b(JSONObject)).
 */
package com.baidu.mobads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends TextView {
	private b listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("AD");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.b(new JSONObject());
				}
			}
		});
	}

	public void setListener(b listener) {
		this.listener = listener;
		post(new Runnable() {
			@Override
			public void run() {
				AdView.this.listener.a(AdView.this);
			}
		});
	}
}
