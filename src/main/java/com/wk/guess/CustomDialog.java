/*
 * Builds a dialog from a fixed layout. The Builder collects a title, a message, two button texts
 * with their listeners and a span flag; create inflates the layout, fills it and wires the
 * buttons. With the flag set, each occurrence of the three bracketed names in the message becomes
 * a clickable span. That span starts YinSiActivity with a type extra of 1, 2 or 3, in array order.
 * The buttons never dismiss the dialog themselves; they only call their listener with the dialog.
 */
package com.wk.guess;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog with a title, a message and two buttons. With the span flag set, the names of the three
 * texts in the message open YinSiActivity with their type.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private static final String[] SPAN_NAMES = { "《隐私政策》", "《用户协议》", "《权限说明》" };

		private Context context;
		private String title;
		private String message;
		private boolean spanFlag = false;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setSpanFlag(boolean spanFlag) {
			this.spanFlag = spanFlag;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// This must come before setContentView, because requesting a window feature after the
			// content is set throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			dialog.setContentView(layout);

			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			TextView tvMessage = (TextView) layout.findViewById(R.id.dialog_message);
			if (spanFlag) {
				tvMessage.setText(getSpanMessage());
				// Without LinkMovementMethod the TextView would not pass touches on to the
				// ClickableSpans, so the links would not respond.
				tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				tvMessage.setText(message);
			}

			setButton(dialog, layout, R.id.dialog_positive, positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, layout, R.id.dialog_negative, negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setButton(final CustomDialog dialog, View layout, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) layout.findViewById(id);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button's plain View click becomes a DialogInterface click carrying the
					// dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, the same arguments a stock
					// AlertDialog listener receives.
					listener.onClick(dialog, which);
				}
			});
		}

		/**
		 * 《隐私政策》type = 1，《用户协议》type = 2，《权限说明》type = 3
		 */
		private SpannableString getSpanMessage() {
			SpannableString spanStr = new SpannableString(message);
			for (int i = 0; i < SPAN_NAMES.length; i++) {
				final int type = i + 1;
				// Each name is searched separately. For example, a message containing the privacy
				// name twice gets two spans, and both open type 1.
				int start = message.indexOf(SPAN_NAMES[i]);
				while (start >= 0) {
					spanStr.setSpan(new IntentSpan(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context, YinSiActivity.class)
									.putExtra("type", type));
						}
					}), start, start + SPAN_NAMES[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Resuming the search from start + 1 moves past the current match, so the loop
					// ends when indexOf returns -1.
					start = message.indexOf(SPAN_NAMES[i], start + 1);
				}
			}
			return spanStr;
		}
	}
}
