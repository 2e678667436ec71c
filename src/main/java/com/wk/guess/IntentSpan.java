package com.wk.guess;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span that hands its click to the listener it was made with.
 */
public class IntentSpan extends ClickableSpan {

	private final View.OnClickListener mOnClickListener;

	public IntentSpan(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public void onClick(View view) {
		mOnClickListener.onClick(view);
	}
}
