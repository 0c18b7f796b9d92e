package com.eltezo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The keypad tab's text field (R.id.myedit), filled by KeyboardUtil's keys.
 */
public class myEditText extends EditText {

	public myEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
