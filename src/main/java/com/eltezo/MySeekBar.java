/*
 * Extends SeekBar so that the stored progress is shifted by baseStart, and the shifted value is
 * kept as text in valueString and, when the two-argument constructor was used, in a popup label.
 * setProgress subtracts baseStart before storing it, and onDraw adds it back, refreshes the label
 * and moves the popup over the thumb using the bar's position on screen. showPop and hidePop open
 * and close that popup.
 */
package com.eltezo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

public class MySeekBar extends SeekBar {
	
	public String valueString ="";
	public String cmd ="";
	/**
	 * Offset between shown and stored values: with baseStart -7 and max 14, stored progress 0..14
	 * is shown as -7..7.
	 */
	public int baseStart = 0;
	
	Paint mPaint;
	Rect rectText;
	/** Thumb影象的宽 */
	private final int mThumbWidth = 25;
	
	PopupWindow pop;

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		System.out.println("2");
		initText();
		pop = new PopupWindow();
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		System.out.println("3");
		
		mInflater = LayoutInflater.from(context);
		mView = mInflater.inflate(R.layout.popwindow_layout, null);
		
		mPopText  = (TextView) mView.findViewById(R.id.tvPop);
		
		// The inflated view has not been laid out yet, so both sizes are 0 here; the update in
		// onDraw supplies the measured size.
		mPopupWindow = new PopupWindow(mView, 
				mView.getWidth(), mView.getHeight(), true);
		mPosition = new int[2];
		
		initText();
	}

	public MySeekBar(Context context) {
		super(context);
	}

	@Override
	public synchronized void setProgress(int progress) {
		setText(progress);
		// The bar clamps the stored value to its range. With baseStart 0 and max 100,
		// setProgress(120) stores 100 and valueString becomes "100", but the label keeps "120"
		// until the next onDraw.
		super.setProgress(progress-baseStart);
		valueString = ""+ (this.getProgress()+baseStart);
	}
	
	@Override
	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {	
		switch(event.getAction()) {
			default:
				return super.onTouchEvent(event);
		}
	}
	
	private int getViewWidth(View v)
	{
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);

		return v.getMeasuredWidth();
	}

	private int getViewHeight(View v)
	{
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);

		return v.getMeasuredHeight();
	}
	
	@Override
	@SuppressLint("NewApi")
	protected synchronized void onDraw(Canvas canvas) {

		// Thumb offset in pixels, by integer division, so max must be nonzero. For example, width
		// 425, max 14 and progress 7 give 7 * 400 / 14 = 200.
		int thumb_x = (this.getProgress()) * (getWidth() - mThumbWidth)
				/ getMax();
		setText(this.getProgress()+baseStart);
		
		int middle = ( this.getHeight() - this.getThumb().getBounds().height())/2;
		
		super.onDraw(canvas);
		
		if (mPopupWindow != null)
		{
			try
			{
				this.getLocationOnScreen(mPosition);

				// The x value centres the popup on the thumb, plus 12. The y value puts the
				// popup's bottom edge at the thumb's top on screen. Any exception from update is
				// swallowed.
				mPopupWindow.update(mPosition[0] + thumb_x
						- getViewWidth(mView) / 2 + 12, mPosition[1]
						- getViewHeight(mView) + middle, getViewWidth(mView),
						getViewHeight(mView));
			}
			catch (Exception e)
			{

			}
		}

	}
	
	public void initText(){
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		rectText = new Rect();
	}
	private void setText(int progress){
		valueString = progress+"";
		if(mPopText!=null){
			mPopText.setText(progress+"");
		}
	}
	
	private View mView;
	private LayoutInflater mInflater;
	private PopupWindow mPopupWindow;
	private TextView mPopText;

	@SuppressLint("NewApi")
	public void showPop()
	{
		// Only the two-argument constructor makes the popup, as hidePop and onDraw allow for.
		if (mPopupWindow == null)
			return;
		this.getLocationInWindow(mPosition);
		int thumb_x = (this.getProgress()) * (getWidth() - mThumbWidth)
				/ getMax();
		// Offsets are relative to the bar's bottom-left corner. With popup height 40, bar height
		// 60 and thumb height 30, yoff = -40 - 30 - 15 = -85, which puts the popup's bottom at the
		// centred thumb's top, as onDraw does.
		mPopupWindow
				.showAsDropDown(
						this,
						thumb_x - getViewWidth(mView) / 2 + 12,
						0 - getViewHeight(mView) - this.getHeight() / 2
								- this.getThumb().getBounds().height() / 2);

	}

	private int[] mPosition;
	public void hidePop()
	{
		if (mPopupWindow != null && mPopupWindow.isShowing())
		{
			mPopupWindow.dismiss();
		}

	}
	
}
