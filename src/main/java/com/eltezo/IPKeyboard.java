/*
 * Wires a KeyboardView found inside the given content view to one EditText, editing the field's
 * Editable directly instead of sending key events. The constructor installs the layout, turns off
 * key previews and attaches the listener; showKeyboard and hideKeyboard only change the view's
 * visibility.
 */
package com.eltezo;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * Drives the address field's KeyboardView on R.xml.ipkey. Digit and '.' keys type at the end of
 * the field, delete removes the last character, and the enter key types '\n', which
 * DeviceListFragment's TextWatcher takes as submit.
 */
public class IPKeyboard {

	private KeyboardView keyboardView;
	private EditText ed;

	public IPKeyboard(View mContentView, Context ctx, EditText edit) {
		this.ed = edit;
		keyboardView = (KeyboardView) mContentView
				.findViewById(R.id.ipkeyboard_view);
		keyboardView.setKeyboard(new Keyboard(ctx, R.xml.ipkey));
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	/**
	 * Field initializers run before the constructor body, so listener is already set when the
	 * constructor registers it.
	 */
	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = ed.getText();
			// Delete always trims the last character, wherever the cursor is; the length check
			// skips an empty field.
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (editable.length() > 0) {
					editable.delete(editable.length() - 1, editable.length());
				}
			} else if (primaryCode == Keyboard.KEYCODE_DONE) {
				editable.append('\n');
			} else if (primaryCode > 0) {
				editable.append((char) primaryCode);
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};

	public void showKeyboard() {
		keyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}
}
