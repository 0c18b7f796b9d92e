/*
 * A two-label toggle button: a title pinned to the left and a state label pinned to the right,
 * both vertically centred. Releasing a touch flips the checked flag while enabled. Checking hides
 * the state label, shows the view given to setView and swaps to the down background; unchecking
 * reverses all three. setChecked applies the same visual state from code, without a touch.
 */
package com.eltezo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class myButton extends RelativeLayout {

	/**
	 * Public and also written by the setters, so assigning it directly skips the visual update.
	 */
	public Boolean isChecked = false;
	public Boolean enable = true;
	private TextView tv1, tv2;
	private LayoutParams Ltitle, Rstate;
	private float titleTextSize, stateTextSize;
	private View myview = null;

	@SuppressLint("Recycle")
	public myButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.MyButton);
		titleTextSize = array.getDimension(R.styleable.MyButton_titleTextSize, 14);
		stateTextSize = array.getDimension(R.styleable.MyButton_stateTextSize, 14);
		tv1 = new TextView(context);
		tv2 = new TextView(context);
		tv1.setText(array.getString(R.styleable.MyButton_Title));
		tv2.setTextColor(array.getColor(R.styleable.MyButton_stateTextColor, Color.WHITE));
		tv1.setTextSize(titleTextSize);
		tv2.setTextSize(stateTextSize);
		Ltitle = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		Rstate = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		Ltitle.addRule(ALIGN_PARENT_LEFT, TRUE);
		Ltitle.addRule(CENTER_VERTICAL, TRUE);
		Rstate.addRule(ALIGN_PARENT_RIGHT, TRUE);
		Rstate.addRule(CENTER_VERTICAL, TRUE);
		addView(tv1, Ltitle);
		addView(tv2, Rstate);
		setClickable(true);
		setBackgroundResource(R.drawable.mybutton_up);
		setOnClickListener(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// When disabled the toggle is skipped, but the event still reaches the superclass, so
			// click handling continues.
			if (enable == true) {
				if (isChecked) {
					isChecked = false;
					tv2.setVisibility(View.VISIBLE);
					if (myview != null)
						myview.setVisibility(View.GONE);
					setBackgroundResource(R.drawable.mybutton_up);
				} else {
					isChecked = true;
					tv2.setVisibility(View.GONE);
					if (myview != null)
						myview.setVisibility(View.VISIBLE);
					setBackgroundResource(R.drawable.mybutton_down);
				}
			}
			break;
		}
		// The toggle runs before the superclass handles the release, so a click listener reads the
		// updated isChecked.
		return super.onTouchEvent(event);
	}

	public void setEnable(Boolean bool) {
		enable = bool;
	}

	public void setChecked(Boolean checked) {
		isChecked = checked;
		if (checked == true) {
			tv2.setVisibility(View.GONE);
			if (myview != null)
				myview.setVisibility(View.VISIBLE);
			setBackgroundResource(R.drawable.mybutton_down);
		} else {
			tv2.setVisibility(View.VISIBLE);
			if (myview != null)
				myview.setVisibility(View.GONE);
			setBackgroundResource(R.drawable.mybutton_up);
		}
	}

	/**
	 * The linked view is not changed here; its visibility follows the next toggle or setChecked
	 * call.
	 */
	public void setView(View v) {
		myview = v;
	}

	// type 0 sets the title text, any other value the state text
	public void setText(int type, String v) {
		if (type == 0)
			tv1.setText(v);
		else
			tv2.setText(v);
	}
}
