/*
 * Dialog assembled by its Builder, which collects a title, a message, an optional warning and up
 * to two buttons, then inflates dialog_normal_layout in create(). A warning or button whose text
 * is unset is hidden. A button click calls its listener with the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, and does not dismiss the dialog by itself.
 */
package com.renralix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renralix.R;

/** 带标题、内容、提示和两个按钮的对话框 */
public class CustomDialog extends Dialog {

	/**
	 * theme is a style resource; the Builder passes R.style.Dialog.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Setters return the builder for chaining; the int overloads turn string resource ids into
	 * text with the builder's context.
	 */
	public static class Builder {
		private final Context context;
		private String title;
		private CharSequence message;
		private String warning;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			return setTitle(context.getString(title));
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setWarning(String warning) {
			this.warning = warning;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(text), listener);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(text), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog from the current settings; the caller shows it.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			// Inflated with no parent; the dialog takes it as its content root below.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			TextView warningView = (TextView) layout.findViewById(R.id.warning);
			// A null warning hides that line entirely.
			if (warning != null) {
				warningView.setText(warning);
			} else {
				warningView.setVisibility(View.GONE);
			}
			bind(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void bind(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Null text hides the button, and its listener is never attached.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog stays open whether or not a listener is set, so a listener that
					// should close it must dismiss it itself.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
