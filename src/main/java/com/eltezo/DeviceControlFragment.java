/*
 * Shows a remote-control button pad and turns each press into a command string sent through the
 * attached TelClient. onCreateView inflates the layout, and findView binds all fifteen buttons to
 * one shared listener. That listener maps the clicked view's id to a VVK_Com constant. Presses do
 * nothing until setDevice supplies a non-null client, and the host activity must implement
 * DeviceSettingFragment.ControlAction because vibration is delegated to it.
 */
package com.eltezo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class DeviceControlFragment extends Fragment {

	private final String TAG = "DeviceKPFragment";

	View mContentView = null;

	private Button btn_up;
	private Button btn_left;
	private Button btn_right;
	private Button btn_down;
	private Button btn_enter;
	private Button btn_menu;
	private Button btn_mute;
	private Button btn_source;
	private Button btn_volu;
	private Button btn_vold;
	private Button btn_on;
	private Button btn_mouse;
	private Button btn_exit;
	private Button btn_pup;
	private Button btn_pdown;

	/**
	 * Target of every command; it stays null until setDevice is called, and while it is null the
	 * listener ignores clicks entirely, without vibrating.
	 */
	private TelClient device = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters from the container are not applied to
		// the root view.
		mContentView = inflater.inflate(R.layout.pcontrol, null);

		findView();

		return mContentView;
	}

	private void findView() {
		btn_up = (Button) mContentView.findViewById(R.id.btn_up);
		btn_down = (Button) mContentView.findViewById(R.id.btn_down);
		btn_left = (Button) mContentView.findViewById(R.id.btn_left);
		btn_right = (Button) mContentView.findViewById(R.id.btn_right);
		btn_enter = (Button) mContentView.findViewById(R.id.btn_center);
		btn_menu = (Button) mContentView.findViewById(R.id.btn_menu);
		btn_mute = (Button) mContentView.findViewById(R.id.btn_mute);
		btn_source = (Button) mContentView.findViewById(R.id.btn_source);
		btn_volu = (Button) mContentView.findViewById(R.id.btn_volup);
		btn_vold = (Button) mContentView.findViewById(R.id.btn_voldown);
		// The corner buttons btn_lu, btn_ld and btn_rd back the on, mouse and exit fields, and the
		// listener matches them by these ids.
		btn_on = (Button) mContentView.findViewById(R.id.btn_lu);
		btn_mouse = (Button) mContentView.findViewById(R.id.btn_ld);
		btn_exit = (Button) mContentView.findViewById(R.id.btn_rd);
		btn_pup = (Button) mContentView.findViewById(R.id.btn_pup);
		btn_pdown = (Button) mContentView.findViewById(R.id.btn_pdown);

		btn_up.setOnClickListener(listener);
		btn_down.setOnClickListener(listener);
		btn_left.setOnClickListener(listener);
		btn_right.setOnClickListener(listener);
		btn_enter.setOnClickListener(listener);
		btn_menu.setOnClickListener(listener);
		btn_mute.setOnClickListener(listener);
		btn_source.setOnClickListener(listener);
		btn_volu.setOnClickListener(listener);
		btn_vold.setOnClickListener(listener);
		btn_on.setOnClickListener(listener);
		btn_mouse.setOnClickListener(listener);
		btn_exit.setOnClickListener(listener);
		btn_pup.setOnClickListener(listener);
		btn_pdown.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Vibration happens only with a device attached, and before the command is chosen, so
			// buttons that map to no command still vibrate.
			if (device != null) {
				vibrate(20);

				String cmd = "";
				switch (v.getId()) {
				case R.id.btn_lu:
					cmd = VVK_Com.POWER;
					break;
				// btn_ld, btn_pup and btn_pdown leave cmd empty, so pressing them vibrates but
				// sends nothing.
				case R.id.btn_ld:
					break;
				case R.id.btn_rd:
					cmd = VVK_Com.EXIT;
					break;
				case R.id.btn_up:
					cmd = VVK_Com.UP;
					break;
				case R.id.btn_left:
					cmd = VVK_Com.LEFT;
					break;
				case R.id.btn_center:
					cmd = VVK_Com.ENTER;
					break;
				case R.id.btn_right:
					cmd = VVK_Com.RIGHT;
					break;
				case R.id.btn_down:
					cmd = VVK_Com.DOWN;
					break;
				case R.id.btn_menu:
					cmd = VVK_Com.MENU;
					break;
				case R.id.btn_voldown:
					cmd = VVK_Com.VOL_SUB;
					break;
				case R.id.btn_volup:
					cmd = VVK_Com.VOL_ADD;
					break;
				case R.id.btn_mute:
					cmd = VVK_Com.MUTE;
					break;
				case R.id.btn_source:
					cmd = VVK_Com.SOURCE;
					break;
				case R.id.btn_pup:
					break;
				case R.id.btn_pdown:
					break;
				}
				// An empty cmd means the id had no mapping; only mapped buttons are logged and
				// sent.
				if (!cmd.equals("")) {
					Log.d(TAG, "cmd=" + cmd);
					if (device != null) {
						device.sendCMD(cmd);
					}
				}
			}
		}
	};

	/**
	 * Casts the host activity to DeviceSettingFragment.ControlAction, so a host that doesn't
	 * implement it throws ClassCastException, and while detached getActivity returns null and the
	 * call fails.
	 */
	public void vibrate(int time) {
		((DeviceSettingFragment.ControlAction) getActivity()).vibrate(time);
	}

	/**
	 * Same delegation as vibrate, forwarding the message text to the host activity.
	 */
	public void showmsg(String info) {
		((DeviceSettingFragment.ControlAction) getActivity()).showmsg(info);
	}

	/**
	 * Passing null detaches the client, after which clicks are ignored.
	 */
	public void setDevice(TelClient newDevice) {
		this.device = newDevice;
	}
}
