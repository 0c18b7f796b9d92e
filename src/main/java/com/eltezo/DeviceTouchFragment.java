/*
 * Turns finger movement on a touch area into relative pointer offsets and click names sent through
 * TelClient.sendData. Each move sends the change since the previous sample as "dx,dy", and a
 * release near the press point sends a left click. Nothing is sent until setDevice supplies a
 * client.
 */
package com.eltezo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DeviceTouchFragment extends Fragment {

	private final String TAG = "TouchFragment";

	private TelClient device = null;

	private final String CLICK_RIGHT = "RightSingle";
	private final String CLICK_LEFT = "LeftSingle";

	View mContentView = null;

	View touch = null;

	/**
	 * lastx and lasty hold the previous sample for computing deltas, while downx and downy below
	 * keep the press point for click detection.
	 */
	private int lastx = 0;
	private int lasty = 0;
	private int revx = 0;
	private int revy = 0;
	private int x = 0;
	private int y = 0;
	private int downx = 0;
	private int downy = 0;
	
	/**
	 * While true, moves are not sent, and the next release sends a right click and resets the
	 * flag.
	 */
	private Boolean Rclick = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.ptouch, null);

		findView();

		return mContentView;
	}

	private void findView() {
		touch = mContentView.findViewById(R.id.touch);

		touch.setOnTouchListener(touchListener);

		touch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "touch press");
			}
		});
	}

	View.OnTouchListener touchListener = new View.OnTouchListener() {

		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean flag = false;
			int tmpx = 0;
			int tmpy = 0;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				flag = true;
				lastx = (int) event.getX();
				downx = lastx;
				lasty = (int) event.getY();
				downy = lasty;
				break;
			case MotionEvent.ACTION_MOVE:
				flag = true;

				if (!Rclick) {

					x = (int) event.getX();
					y = (int) event.getY();

					// Example: a last sample of (100,200) and a new sample of (105,198) send
					// "5,-2"; a zero change sends nothing.
					revx = x - lastx;
					revy = y - lasty;

					lastx = x;
					lasty = y;
					
					// send the relative movement as "dx,dy"
					if (revx != 0 || revy != 0) {
						String data = "" + revx + "," + revy;

						sendData(data);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				flag = true;

				if (Rclick) {
					sendData(CLICK_RIGHT);
					Rclick = false;
				} else {
					tmpx = (int) event.getX(0);
					tmpy = (int) event.getY(0);

					// Example: a press at (50,50) and a release at (58,41) differ by 8 and 9, both
					// under 10, so "LeftSingle" is sent; a drag of 10 or more on either axis sends
					// no click.
					int countx = Math.abs(tmpx - downx);
					int county = Math.abs(tmpy - downy);

					// a release close to the press point counts as a left click
					if (countx < 10 && county < 10) {
						sendData(CLICK_LEFT);
					}
				}
				break;
			}
			// True for down, move and up so the touch area keeps receiving the gesture; other
			// actions return false.
			return flag;
		}
	};

	public void setDevice(TelClient dev) {
		this.device = dev;
	}

	/**
	 * Logs every payload, then drops it if no device is attached.
	 */
	public void sendData(String data) {
		Log.d(TAG, data);
		if (device != null) {
			device.sendData(data);
		}
	}
}
