/*
 * Drives an on-screen KeyboardView with three layouts and forwards each key press to the TelClient
 * as the key's position in keyvalue, written as decimal text. The same press is also applied to
 * the bound EditText: printable codes are appended and delete trims the last character. Shift
 * flips the case of the letter keys on k1, and mode change cycles through k1, k2 and k3. Until
 * setDevice gives a non-null client, presses only edit the field and are logged.
 */
package com.eltezo;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.util.List;

public class KeyboardUtil {

	private KeyboardView keyboardView;
	private Keyboard k1;// 字母键盘
	private Keyboard k2;// 数字键盘
	private Keyboard k3;
	/**
	 * ischar and isnum together track which layout is shown for the mode-change cycle: k1 with
	 * ischar, k2 with isnum, and k3 with both false.
	 */
	public boolean isnum = false;// 是否数据键盘
	public boolean isupper = false;// 是否大写
	public boolean ischar = true;// 是否字母键盘
	private View mContentView;
	private Context ctx;

	private TelClient device;

	private EditText ed;

	/**
	 * Special keys use negative codes, so onKey's last branch, which inserts only positive codes
	 * as text, skips them; KEYCODE_ESC has the same value as Keyboard.KEYCODE_CANCEL.
	 */
	private final int KEYCODE_TAB = -50;
	private final int KEYCODE_UP = -51;
	private final int KEYCODE_DOWN = -52;
	private final int KEYCODE_LEFT = -53;
	private final int KEYCODE_RIGHT = -54;
	private final int KEYCODE_ESC = -3;
	private final int KEYCODE_DELETE = -55;

	// the index of a key code in this table is what gets sent to the device
	private int[] keyvalue = { -100, KEYCODE_ESC, 96, 49, 50, 51, 52,
			53, 54, 55, 56, 57, 48, 45, 61, Keyboard.KEYCODE_DELETE,
			KEYCODE_TAB, 113, 119, 101, 114, 116, 121, 117, 105, 111, 112,
			91, 93, 92, 97, 115, 100, 102, 103, 104, 106, 107, 108, 59, 39,
			Keyboard.KEYCODE_DONE, 122, 120, 99, 118, 98, 110, 109, 44, 46,
			47, KEYCODE_UP, KEYCODE_DOWN, KEYCODE_LEFT, KEYCODE_RIGHT,
			KEYCODE_DELETE, 32, 126, 33, 64, 35, 36, 37, 94, 38, 42, 40, 41,
			95, 43, 81, 87, 69, 82, 84, 89, 85, 73, 79, 80, 123, 125, 124, 65,
			83, 68, 70, 71, 72, 74, 75, 76, 58, 34, 90, 88, 67, 86, 66, 78, 77,
			60, 62, 63 };

	/**
	 * The content view must contain R.id.keyboard_view; k1 is shown first, and this instance's
	 * listener receives the key actions.
	 */
	public KeyboardUtil(View mContentView, Context ctx, EditText edit) {
		this.mContentView = mContentView;
		this.ctx = ctx;
		this.ed = edit;
		k1 = new Keyboard(ctx, R.xml.qwerty);
		k3 = new Keyboard(ctx, R.xml.symbol);
		k2 = new Keyboard(ctx, R.xml.symbols);

		keyboardView = (KeyboardView) mContentView
				.findViewById(R.id.keyboard_view);

		keyboardView.setKeyboard(k1);// 设置要显示的键盘
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);// 显示按键提示信息
		keyboardView.setOnKeyboardActionListener(listener);// 添加键盘处理事件
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void onPress(int primaryCode) {

		}

		@Override
		public void onRelease(int primaryCode) {

		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = ed.getText();

			int start = ed.getSelectionStart();

			if (device != null) {
				// Every key, including shift and mode change, is sent before local handling, and
				// codes missing from keyvalue go out as an empty string.
				device.sendData(findKEY(primaryCode));
			} else {
				Log.d("Keyboard", "device==null");
			}
			if (primaryCode == KEYCODE_ESC) {
			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {

				// Delete always removes the last character, not the one before the cursor.
				if (editable != null && editable.length() > 0) {
					if (editable.length() > 0) {
						editable.delete(editable.length() - 1, editable.length());
					}
				}
			} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {// 大小写切换

				changeKey();
				// Setting k1 again redraws the changed labels, and it also returns to the letter
				// layout even if another layout was showing.
				keyboardView.setKeyboard(k1);
			} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {// 数字与字母切换			

				// Example cycle from k1: ischar is true, so k2 is shown and isnum is set; next,
				// isnum is cleared and k3 is shown; next, both flags are false, so ischar is set
				// and k1 returns.
				if (ischar) {
					ischar = false;
					keyboardView.setKeyboard(k2);
					isnum = true;
				} else if (isnum) {
					isnum = false;
					keyboardView.setKeyboard(k3);
				} else {
					ischar = true;
					keyboardView.setKeyboard(k1);
				}

			} else if (primaryCode == 57419) { // 左移
				// Cursor moves stay between 0 and the text length.
				if (start > 0) {
					ed.setSelection(start - 1);
				}
			} else if (primaryCode == 57421) { // 右移
				if (start < ed.length()) {
					ed.setSelection(start + 1);
				}
			} else if (primaryCode > 0) {
				// Characters are appended at the end, not at the cursor, so the cursor moves don't
				// change where text goes.
				editable.insert(ed.getText().length(), Character.toString((char) primaryCode));
			}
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

	/**
	 * Flips the letter keys on k1 by editing each label and primary code in place; for example,
	 * 'a' with code 97 becomes 'A' with 65 and back, since ASCII case differs by 32.
	 */
	private void changeKey() {
		List<Keyboard.Key> keylist = k1.getKeys();
		if (isupper) {// 大写切换小写
			isupper = false;
			for (Keyboard.Key key : keylist) {
				if (key.label != null && isword(key.label.toString())) {
					key.label = key.label.toString().toLowerCase();
					key.codes[0] = key.codes[0] + 32;
				}
			}
		} else {// 小写切换大写
			isupper = true;
			for (Keyboard.Key key : keylist) {
				if (key.label != null && isword(key.label.toString())) {
					key.label = key.label.toString().toUpperCase();
					key.codes[0] = key.codes[0] - 32;
				}
			}
		}
	}

	public void showKeyboard() {
		int visibility = keyboardView.getVisibility();
		Log.d("KEYBOARD", "SHOW,visibility=" + visibility);

		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
		}
	}

	public void hideKeyboard() {
		int visibility = keyboardView.getVisibility();

		// INVISIBLE keeps the keyboard's layout space, unlike GONE.
		if (visibility == View.VISIBLE) {
			keyboardView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * True when the lower-cased label is a substring of the alphabet, which holds for every single
	 * letter.
	 */
	private boolean isword(String word) {
		String wordstr = "abcdefghijklmnopqrstuvwxyz";
		if (wordstr.indexOf(word.toLowerCase()) > -1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the index as decimal text, e.g. KEYCODE_ESC at index 1 gives "1".
	 */
	private String findKEY(int code) {

		int index = 0;

		// Linear search where the first matching index wins; for example, Keyboard.KEYCODE_DELETE
		// at index 15 gives "15", and a code that isn't found leaves index equal to the length, so
		// the result stays empty.
		while (index < keyvalue.length) {
			if (code == keyvalue[index])
				break;
			else
				index++;
		}

		String ret = "";

		if (index < keyvalue.length) {
			ret = ret + index;
		}

		return ret;
	}

	/**
	 * Null is accepted and stops sending; key presses then only edit the field.
	 */
	public void setDevice(TelClient client) {
		this.device = client;

		Log.d("KeyBoard", "Receive device");

		if (device == null) {
			Log.d("KeyBoard", "Receive device null");
		}
	}
}
