/*
 * Runs a five-tab remote-control screen that finds devices on the local Wi-Fi by listening for
 * multicast announcements and passes the chosen TelClient to every fragment. Background threads
 * (SearchThread, Powerup, CSource) do not touch views; they post numbered messages to myHandler,
 * which runs on the main thread and updates the fragments, the power button and the toast. The
 * Wi-Fi broadcasts and onResume decide whether a search runs, sending message 4 to start it and 5
 * to stop it. The power button's tag holds the believed power state, and setPowerState keeps the
 * tag and the image in step.
 */
package com.eltezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.MulticastLock;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

/**
 * Serves as the callback target the list and setting fragments call for toasts, vibration, device
 * selection and the shared handler.
 */
public class MainActivity extends FragmentActivity implements
		DeviceListFragment.DeviceActionListener,
		DeviceSettingFragment.ControlAction {
	private Activity act = null;
	private Context context = null;
	/**
	 * Index of the tab shown before the current one; it is -1 until the first tab change, so no
	 * disappear callback is sent that time.
	 */
	private int oldIndex = -1;
	/**
	 * SSID seen at the last connect or resume; onResume compares the current SSID against it to
	 * decide whether the client list must be cleared.
	 */
	private String mSSID = "";
	private final String TAG = "MainActivity";
	public Toast mToast;
	public Vibrator vibrator;
	public WifiManager mWifiManager;
	/**
	 * Set true only by a CONNECTED network broadcast or by onResume with Wi-Fi enabled; the power
	 * button and both fragments read it.
	 */
	public Boolean wifi_state = false;
	private Boolean wifiOpen = false;
	public InputMethodManager imm;
	private SearchThread searchthread = null;
	/**
	 * Guards messages 4 and 5, so a repeated start creates no second SearchThread and a stop with
	 * nothing running does nothing.
	 */
	private Boolean isSearching = false;
	private View toast_view;
	private TextView tv_toast;
	private Toast toast;
	private TabHost tabs;
	private Dialog dialog;
	public WifiManager.MulticastLock multicastLock;
	DeviceListFragment list_fragment = null;
	DeviceSettingFragment setting_fragment = null;
	DeviceKeypadFragment kp_fragment = null;
	DeviceControlFragment control_fragment = null;
	DeviceTouchFragment touch_fragment = null;

	private Button power;
	private Powerup powerup;
	/**
	 * Currently selected client, or null; setDevice pushes it to all five fragments.
	 */
	public TelClient device = null;
	private OutputStream os;
	public String currentState = "";
	/**
	 * Built during field initialisation on the main thread, so every message below runs on the UI
	 * thread. Codes with no case fall to default and are ignored.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Bundle b1 = msg.getData();
				String ip = b1.getString("ip");
				ip = ip.substring(1);
				String info = b1.getString("info");
				Log.d(TAG, "mwgstart " + ip + ",,," + info);
				list_fragment.addClient(info, ip);
				break;
			case 1:
				setDevice(null);
				break;
			case 2:
				Bundle b2 = msg.getData();
				// Here the ip is used as given; showPower puts the bare device.ip into this
				// bundle.
				String mip = b2.getString("ip");
				list_fragment.removeClient(mip);
				showmsg(getString(R.string.offline));
				Log.d(TAG, "Receive remove message");
				break;
			case 3:
				setting_fragment.updateUI1();
				break;
			case 4:
				// Starts the receiver thread and the list's check together, and only if no search
				// is running.
				if (!isSearching) {
					searchthread = new SearchThread(multicastLock);
					searchthread.start();
					list_fragment.startCheck();
					isSearching = true;
					Log.d(TAG, "start search");
				}
				break;
			case 5:
				// Interrupting the thread does not unblock a pending receive; the thread notices
				// within one socket timeout.
				if (isSearching && searchthread != null) {
					searchthread.interrupt();
					searchthread = null;
					list_fragment.stopCheck();
					isSearching = false;
					Log.d(TAG, "stop search");
				}
				break;
			case 6:
				new CSource().start();
				break;
			case 8:
				Log.d(TAG, "myhandler receive msg.what=8");
				Bundle bb = msg.getData();
				// getBoolean returns false when "ret" is missing, so a message 8 without it is
				// treated as a failure.
				Boolean success = bb.getBoolean("ret");
				if (device != null) {
					device.isPowering = false;
				}
				// Ends a pending power-up: clears the device's isPowering flag, closes the dialog
				// from initView if it is showing, and drops the Powerup reference.
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				if (powerup != null) {
					powerup = null;
				}
				if (!success) {
					showmsg("Power up failed,Please Check the porjector");
				}
				break;
			case 9:
				setting_fragment.updateEnd();
				break;
			case 10:
				setPowerState(true);
				break;
			case 11:
				setPowerState(false);
				break;
			case 15:
				setting_fragment.updateBegin();
				break;
			case 16:
				Bundle mb1 = msg.getData();
				String mip1 = mb1.getString("ip");
				String mname1 = mb1.getString("name");
				list_fragment.manuSuccess(mip1, mname1);
				break;
			case 17:
				list_fragment.manuFailed();
				break;
			case 18:
				setting_fragment.resetUI();
				break;
			case 19:
				Bundle b19 = msg.getData();
				setting_fragment.showBcolor(b19.getBoolean("state"));
				break;
			case 20:
				Bundle b20 = msg.getData();
				setting_fragment.show3D(b20.getBoolean("state"));
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView runs before registerReceiver because a sticky Wi-Fi broadcast can arrive at
		// once, and the receiver calls list_fragment.clearClient() without a null check.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		act = this;
		context=this;
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		myIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		initView();
		registerReceiver(mReceiver, myIntentFilter);
		Log.d(TAG,"Hello world");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		// Stops the search and the list's check thread, which would outlive this activity.
		myHandler.sendEmptyMessage(5);
	}

	/**
	 * The order in which the tabs are added fixes the indices TabChangeListener switches on: 0
	 * list, 1 setting, 2 control, 3 touch, 4 keypad.
	 */
	private void initView() {
		tabs = (TabHost) findViewById(R.id.tabhost);
		tabs.setup();
		tabs.setOnTabChangedListener(TabChangeListener);
		TabHost.TabSpec tab;
		{
			footer_tab_btn1 = new ImageButton(this);
			footer_tab_btn1.setBackgroundResource(R.drawable.tab_home);
			tab = tabs.newTabSpec("HOME");
			tab.setIndicator(footer_tab_btn1);
			tab.setContent(R.id.list_fragment);
			tabs.addTab(tab);
		}
		{
			footer_tab_btn2 = new ImageButton(this);
			footer_tab_btn2.setBackgroundResource(R.drawable.tab_setting);
			tab = tabs.newTabSpec("STATUS");
			tab.setIndicator(footer_tab_btn2);
			tab.setContent(R.id.setting_fragment);
			tabs.addTab(tab);
		}
		{
			footer_tab_btn3 = new ImageButton(this);
			footer_tab_btn3.setBackgroundResource(R.drawable.tab_control);
			tab = tabs.newTabSpec("Information");
			tab.setIndicator(footer_tab_btn3);
			tab.setContent(R.id.control_fragment);
			tabs.addTab(tab);
		}
		{
			footer_tab_btn4 = new ImageButton(this);
			footer_tab_btn4.setBackgroundResource(R.drawable.tab_touch);
			tab = tabs.newTabSpec("Errors");
			tab.setIndicator(footer_tab_btn4);
			tab.setContent(R.id.touch_fragment);
			tabs.addTab(tab);
		}
		{
			footer_tab_btn5 = new ImageButton(this);
			footer_tab_btn5.setBackgroundResource(R.drawable.tab_keypad);
			tab = tabs.newTabSpec("KP");
			tab.setIndicator(footer_tab_btn5);
			tab.setContent(R.id.kp_fragment);
			tabs.addTab(tab);
		}

		// Fragments are looked up by the same ids used as tab content; setting_fragment and
		// list_fragment are used right below, so the layout must declare them.
		list_fragment = (DeviceListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.list_fragment);
		setting_fragment = (DeviceSettingFragment) getSupportFragmentManager()
				.findFragmentById(R.id.setting_fragment);
		kp_fragment = (DeviceKeypadFragment) getSupportFragmentManager()
				.findFragmentById(R.id.kp_fragment);

		control_fragment = (DeviceControlFragment) getSupportFragmentManager()
				.findFragmentById(R.id.control_fragment);

		touch_fragment = (DeviceTouchFragment) getSupportFragmentManager()
				.findFragmentById(R.id.touch_fragment);
		setting_fragment.setContext(getApplicationContext());
		list_fragment.setContext(getApplicationContext());
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// 第一步：创建布局填充器
		View view = inflater.inflate(R.layout.powerup, null);// 第二步：初始化view并生成dialog对象
		// Built once here and dismissed by message 8.
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		toast_view = inflater.inflate(R.layout.toast, null);
		tv_toast = (TextView) toast_view.findViewById(R.id.tv_toast);

		power = (Button) findViewById(R.id.btn_power);
		power.setOnClickListener(powerListener);
		// Tag false means off; powerListener reads this tag to choose between power-on and the
		// power-off dialog.
		power.setTag(false);
		power.setBackgroundResource(R.drawable.background2_r2_c7);

		// gestureListener forwards the touch events of any view it is attached to into
		// MyGestureDetector.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
	}

	/**
	 * Receives multicast datagrams and forwards each one whose text contains "VideoProjector" as
	 * message 0, carrying the sender address and the text. It holds a Wi-Fi multicast lock while
	 * running, since Android may filter multicast packets without one.
	 */
	public class SearchThread extends Thread {
		public InetAddress group;
		public MulticastSocket ms;
		private Boolean flag = true;
		public WifiManager.MulticastLock mLock;

		public SearchThread(MulticastLock multicastLock) {
			// Each thread gets its own lock, named "Search", acquired at the start of run and
			// released when the socket is closed or cannot be created.
			mLock = mWifiManager.createMulticastLock("Search");
		}

		@Override
		public void run() {
			mLock.acquire();
			Looper.prepare();
			try {
				String host = "239.255.250.250";
				int port = 9131;
				group = InetAddress.getByName(host);
				try {
					ms = new MulticastSocket(port);
					// The 10 s timeout makes receive throw now and then, so the loop gets back to
					// its interrupted() check; a blocked socket read does not return on interrupt.
					ms.setSoTimeout(10000);
					ms.joinGroup(group);
				} catch (IOException e) {
					Log.d(TAG, "mwgstart" + e.toString());
					e.printStackTrace();
					// Without a socket there is nothing to receive; the lock is given back.
					if (ms == null) {
						mLock.release();
						return;
					}
				}
				// A datagram longer than 1024 bytes is cut to 1024; the same buffer is reused for
				// every packet.
				byte[] buffer = new byte[1024];
				while (true) {
					if (interrupted()) {
						break;
					}
					DatagramPacket dp = new DatagramPacket(buffer,
							buffer.length);
					try {
						ms.receive(dp);
					} catch (IOException e) {
						// Timeouts end up here and loop back to the interruption check.
						continue;
					}
					// Decodes only the received length with the platform default charset.
					String result = new String(dp.getData(), 0, dp.getLength());
					Log.d(TAG, result);
					if (!result.contains("VideoProjector")) {
						continue;
					}
					InetAddress remote = dp.getAddress();
					Message msg = new Message();
					Bundle data = new Bundle();
					String ip = remote.toString();
					data.putString("ip", ip);
					data.putString("info", result);
					Log.d(TAG, "RECEIVE," + result);
					msg.what = 0;
					msg.setData(data);
					// Checked again so a packet that arrives just as the search stops is not
					// posted after stopCheck.
					if (interrupted()) {
						break;
					}
					myHandler.sendMessage(msg);
				}
				Log.d(TAG, "in thread, thread end");
				try {
					// Leaves the group and closes the socket once the loop exits on interrupt.
					ms.setSoTimeout(0);
					ms.leaveGroup(group);
					ms.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mLock.release();
			} catch (UnknownHostException e) {
				Log.d(TAG, "mwgstart unknowHostException");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void showmsg(String info) {
		if (info.equals("")) {
			Log.d(TAG, "taost.cancel");
			if (toast != null) {
				toast.cancel();
				Log.d(TAG, "taost.cancel");
			}
		} else {
			tv_toast.setText(info);
			if (toast == null) {
				toast = new Toast(getApplicationContext());
				toast.setView(toast_view);
				toast.setDuration(Toast.LENGTH_LONG);
			} else {
				toast.setView(toast_view);
				toast.setDuration(Toast.LENGTH_LONG);
			}
			toast.setGravity(Gravity.BOTTOM, 0, 60);
			toast.show();
		}
	}

	@Override
	public void vibrate(int time) {
		vibrator.vibrate(time);
	}

	@Override
	public void setDevice(TelClient dev) {
		if (dev == null) {
			power.setBackgroundResource(R.drawable.background2_r2_c7);
		}
		device = dev;
		list_fragment.setDevice(dev);
		setting_fragment.setDevice(dev);
		control_fragment.setDevice(dev);
		kp_fragment.setDevice(dev);
		touch_fragment.setDevice(dev);
	}

	/**
	 * true shows the on image and sets the tag true; false does the reverse, which decides what
	 * the next press of the button does.
	 */
	public void setPowerState(boolean state) {
		if (state) {
			power.setTag(true);
			power.setBackgroundResource(R.drawable.background1_r2_c9);
		} else {
			power.setTag(false);
			power.setBackgroundResource(R.drawable.background2_r2_c7);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * OK calls System.exit(0), which ends the process at once without the normal lifecycle
	 * callbacks such as onDestroy.
	 */
	private void showExit() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// 第一步：创建布局填充器
		View view = inflater.inflate(R.layout.exit, null);// 第二步：初始化view并生成dialog对象
		Button btn_ok = (Button) view.findViewById(R.id.dialog_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.dialog_cancel);
		// This local dialog shadows the field; the listener closes over this one.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
		btn_ok.requestFocus();
		OnClickListener winListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_ok:
					System.exit(0);
					break;
				case R.id.dialog_cancel:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		btn_ok.setOnClickListener(winListener);
		btn_cancel.setOnClickListener(winListener);
	}

	/**
	 * Checks in order: Wi-Fi, then a selected device, then the tag. Tag true (on) asks for
	 * confirmation unless a power-up is pending; tag false sends POWER_ON, marks the device as
	 * powering and shows the on image without waiting for a reply.
	 */
	OnClickListener powerListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// initView sets the tag to a Boolean before the listener is attached, and
			// setPowerState only stores Booleans, so this unboxing sees a value.
			Boolean state = (Boolean) v.getTag();
			vibrator.vibrate(20);
			Display mDisplay = getWindowManager().getDefaultDisplay();
			int mScreenWidth = mDisplay.getWidth();
			int mScreenHeight = mDisplay.getHeight();
			if (!wifi_state) {
				showmsg((String) getResources().getText(R.string.E_wifi2));
			} else if (device == null) {
				showmsg((String) getResources().getText(R.string.E_select));
			} else {
				if (state) {
					// soft power off
					if (!device.isPowering) {
						showPower();
					}

				} else {
					// soft power up
					device.sendCMD(VVK_Com.POWER_ON);
					device.isPowering = true;
					setPowerState(true);
				}
			}
		}
	};

	/**
	 * Confirming sends POWER_OFF, shows the off image, then posts 9 (setting_fragment.updateEnd)
	 * and 2 with the device ip, which removes the device from the list and shows the offline
	 * toast. They are posted, so they run after this click handler returns, in the order sent.
	 */
	private void showPower() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// 第一步：创建布局填充器
		View view = inflater.inflate(R.layout.poweroff, null);// 第二步：初始化view并生成dialog对象
		Button btn_ok = (Button) view.findViewById(R.id.dialog_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.dialog_cancel);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
		btn_ok.requestFocus();
		OnClickListener winListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_ok:
					device.sendCMD(VVK_Com.POWER_OFF);
					setPowerState(false);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("ip", device.ip);
					msg.what = 2;
					msg.setData(data);
					myHandler.sendEmptyMessage(9);
					myHandler.sendMessage(msg);
					dialog.dismiss();
					break;
				case R.id.dialog_cancel:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		btn_ok.setOnClickListener(winListener);
		btn_cancel.setOnClickListener(winListener);
	}

	OnTouchListener gestureListener;
	private GestureDetector gestureDetector;
	/**
	 * Distances are in pixels and velocity in pixels per second; a fling drifting more than 250 px
	 * vertically is rejected.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private class MyGestureDetector extends SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Example: from (100,300) to (400,320) the vertical drift is 20, within 250, and the x
			// gain is 300, over 120, so "left" is logged if |velocityX| is over 200. Either way it
			// only logs and returns the superclass result.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY) {
				Log.d(TAG, "right");
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				Log.d(TAG, "left");

			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	/**
	 * Timeout watchdog for a power-up: it reports failure to the handler as message 8 with ret
	 * false.
	 */
	public class Powerup extends Thread {

		private TelClient client = null;

		public Powerup(TelClient tmp) {
			client = tmp;
		}

		@Override
		public void run() {
			int i = 0;
			Log.d(TAG, "powerup thread start");
			// Polls once a second. After the 91st sleep, about 91 s, it reports failure through
			// message 8 and stops. Only interrupt(), which reports failure too, or a null client
			// ends it sooner.
			while (!isInterrupted() && client != null) {
				try {
					sleep(1000);
					i++;
					if (i > 90) {
						Message msg = new Message();
						Bundle bb = new Bundle();
						bb.putBoolean("ret", false);
						msg.what = 8;
						msg.setData(bb);
						myHandler.sendMessage(msg);
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Message msg = new Message();
					Bundle bb = new Bundle();
					bb.putBoolean("ret", false);
					msg.what = 8;
					msg.setData(bb);
					myHandler.sendMessage(msg);
					break;
				}
			}
			Log.d(TAG, "powerup thread stop");
		}
	}

	/**
	 * Waits 1.7 s, then posts empty message 7; message 6 starts it. An interrupt during the sleep
	 * skips the post.
	 */
	public class CSource extends Thread {
		@Override
		public void run() {
			try {
				sleep(1700);
				myHandler.sendEmptyMessage(7);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Handler getHandler() {
		return myHandler;
	}

	public Activity getAct() {
		return act;
	}
	public Context getContext(){
		return context;
	}


	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		if (mWifiManager != null) {
			switch (mWifiManager.getWifiState()) {
			case WifiManager.WIFI_STATE_ENABLED:
				String ssid = mWifiManager.getConnectionInfo().getSSID();
				Log.d(TAG, "ssid=" + ssid + ",mSSID=" + mSSID);
				// On the first resume mSSID is still empty, so any non-empty SSID takes the else
				// branch and clears the list.
				if (ssid.equals(mSSID)) {
					Log.d(TAG, "equals");
				} else {
					Log.d(TAG, "onResume1");
					wifi_state = true;
					mSSID = ssid;
					if (list_fragment != null) {
						list_fragment.clearClient();
					}
				}
				myHandler.sendEmptyMessage(4);
				break;
			default:
				Log.d(TAG, "onResume2");
				myHandler.sendEmptyMessage(5);
				wifi_state = false;
				if (list_fragment != null) {
					list_fragment.clearClient();
				}
				break;
			}

			if (list_fragment != null) {
				list_fragment.setWifiState(wifi_state);
			}
			if (setting_fragment != null) {
				setting_fragment.setWifi(wifi_state);
			}
		}
	}

	/**
	 * Cancels the toast, tells the previous tab it disappeared (only tabs 0 and 1 have that
	 * callback), then refreshes the new tab. The indices follow the order tabs were added in
	 * initView.
	 */
	private OnTabChangeListener TabChangeListener = new OnTabChangeListener() {

		@Override
		public void onTabChanged(String arg0) {
			if (toast != null) {
				toast.cancel();
			}
			int j = tabs.getTabWidget().getTabCount();
			int i = tabs.getCurrentTab();
			if (oldIndex >= 0) {
				switch (oldIndex) {
				case 0:
					list_fragment.viewDidDisappear();
					break;
				case 1:
					setting_fragment.viewDidDisappear();
					break;
				default:
					break;
				}
			}
			oldIndex = i;
			Log.d(TAG, "oldIndex=" + oldIndex);
			switch (i) {
			case 0:
				if (list_fragment != null) {
					list_fragment.updateUI();
				}
				break;
			case 1:
				setting_fragment.viewDidAppear();
				break;
			case 4:
				kp_fragment.updateUI();
				break;
			default:
				break;
			}

			Log.d(TAG, "tabs.getcount=" + tabs.getCurrentTab());
			ImageButton current = (ImageButton) tabs.getCurrentTabView();
			// Disables the current tab's button so tapping it again does nothing, and enables
			// every other one.
			for (int k = 0; k < j; k++) {
				if (tabs.getCurrentTab() == k) {
					current.setEnabled(false);
				} else {
					if (tabs.getTabWidget().getChildTabViewAt(k) != null) {
						((ImageButton) tabs.getTabWidget().getChildTabViewAt(k))
								.setEnabled(true);
					}
				}
			}
		}
	};
	/**
	 * Wi-Fi disabling or disabled stops the search and marks Wi-Fi off; a CONNECTED network state
	 * marks it on, stores the SSID and starts the search. Other states leave wifi_state as it was.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Boolean isConnected;
			Log.d(TAG, "action=" + action);
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						0);
				Log.d(TAG, "wifiState=" + wifiState);
				switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLING:
				case WifiManager.WIFI_STATE_DISABLED:
					myHandler.sendEmptyMessage(5);
					if (list_fragment != null) {
						list_fragment.clearClient();
					}
					wifi_state = false;
					break;
				}
			} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				Log.d(TAG,
						"broadcast2 SSID="
								+ mWifiManager.getConnectionInfo().getSSID());
				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					State state = networkInfo.getState();
					isConnected = state == State.CONNECTED;
					if (isConnected) {
						wifi_state = true;
						Log.d(TAG, "isConnected = " + isConnected);
						mSSID = mWifiManager.getConnectionInfo().getSSID();
						myHandler.sendEmptyMessage(4);
					}
				}

			}
			// Runs for every broadcast of either action, so any Wi-Fi event updates the fragments,
			// drops the selected device and empties the client list.
			if (list_fragment != null) {
				list_fragment.setWifiState(wifi_state);
			}
			if (setting_fragment != null) {
				setting_fragment.setWifi(wifi_state);
			}
			if(device!=null){
				setDevice(null);
			}
			list_fragment.clearClient();
		}
	};
	private SensorManager sensorManager;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	/**
	 * Tab indicator buttons made in initView; TabChangeListener toggles them through the tab
	 * widget, not through these fields.
	 */
	private ImageButton footer_tab_btn1;
	private ImageButton footer_tab_btn2;
	private ImageButton footer_tab_btn3;
	private ImageButton footer_tab_btn4;
	private ImageButton footer_tab_btn5;
	private ImageButton footer_tab_btn6;
}
