/*
 * Shows a text field paired with a custom on-screen keyboard whose key presses reach the TelClient
 * through KeyboardUtil. findView builds the KeyboardUtil, so setDevice only works after
 * onCreateView has run. A text watcher keeps the field to at most nine lines, and the fromUser
 * flag marks text changes made by this class so the watcher can tell them apart.
 */
package com.eltezo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("NewApi")
public class DeviceKeypadFragment extends Fragment {

	private final String TAG = "DeviceKeyPadFragment";

	private KeyboardUtil keyboard;

	private final int MAXLINES = 9;

	myEditText text;

	/**
	 * False while this class sets the text itself; the watcher reads it so those changes are not
	 * treated as typing.
	 */
	private Boolean fromUser = true;

	View mContentView = null;

	private TelClient device = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.pkeypad, null);

		findView();

		return mContentView;
	}

	private void findView() {
		text = (myEditText) mContentView.findViewById(R.id.myedit);

		text.setLongClickable(false);

		text.addTextChangedListener(watcher);

		keyboard = new KeyboardUtil(mContentView, getActivity()
				.getApplicationContext(), text);

		keyboard.showKeyboard();

		text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d(TAG, "onTouch");

				// Restoring the saved input type afterwards keeps the field's normal editing
				// behaviour, and returning false lets the EditText still handle the touch, for
				// example to place the cursor.
				int inputback = text.getInputType();

				// suppress the system soft keyboard while showing the custom one
				text.setInputType(InputType.TYPE_NULL);

				keyboard.showKeyboard();

				text.setInputType(inputback);

				return false;
			}
		});

	}

	TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// On overflow past MAXLINES, user typing collapses the text to its last character, so
			// a tenth line ending in 'x' leaves just "x". fromUser is lowered around setText so
			// the nested watcher call doesn't count as typing, and an overflow caused by this
			// class clears the field instead.
			if (text.getLineCount() > MAXLINES) {
				if (fromUser) {
					fromUser = false;

					text.setText(s.toString().subSequence(
							s.toString().length() - 1, s.toString().length()));

					text.setSelection(text.getText().length());

					fromUser = true;
				} else {
					text.setText("");
					text.setSelection(0);
				}

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (fromUser) {
				Log.d(TAG, "s.leng=" + s.length() + ",before=" + before
						+ ",count=" + count);

				// One character removed and none added is logged as a backspace.
				if (count == 0 && before == 1) {
					Log.d(TAG, "BACKSPACE");
				}
			}
		}
	};

	/**
	 * Clears the field with fromUser lowered, so the watcher treats the change as coming from this
	 * class.
	 */
	public void updateUI() {
		fromUser = false;
		text.setText("");
		fromUser = true;
	}

	public void setDevice(TelClient newDevice) {
		this.device = newDevice;

		// Throws if called before onCreateView, because keyboard is only created in findView.
		keyboard.setDevice(newDevice);

		Log.d(TAG, "Recevie Device");

		if (newDevice == null) {
			Log.d(TAG, "Recevie Device NULL");
		}
	}
}
