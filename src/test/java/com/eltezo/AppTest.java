/*
 * Base for the Robolectric tests: before each test it launches MainActivity and drains the main
 * looper, and after it turns Wi-Fi off and destroys the activity unless that is already done, then
 * stops every registered Projector. Background app threads report back through the main looper, so
 * waitFor polls in real time and idles the looper on each pass. Helpers find list rows by address,
 * click them, and send touches and keyboard presses the way a user would.
 */
package com.eltezo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.Projector;

/** Starts MainActivity as its users do, with Wi-Fi on, and the projector stand-ins it talks to. */
public abstract class AppTest {
	ActivityController<MainActivity> controller;
	MainActivity act;
	final List<Projector> projectors = new ArrayList<Projector>();
	/** What the app's own threads threw and did not catch. */
	final List<Throwable> crashes = new ArrayList<Throwable>();

	@Before
	public void launch() {
		// Set before the activity starts, so threads launched during setup are covered too.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		act = controller.get();
		idle();
	}

	@After
	public void leave() {
		// A test may have destroyed the activity itself; a second destroy is skipped.
		if (!act.isDestroyed()) {
			wifiOff();
			controller.pause().stop().destroy();
		}
		for (Projector p : projectors) {
			p.stop();
		}
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	static long liveThreads(Predicate<Thread> which) {
		return Thread.getAllStackTraces().keySet().stream().filter(which).count();
	}

	void wifiOff() {
		Intent off = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
		off.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
		act.sendBroadcast(off);
		idle();
	}

	/** announceTo null: a stand-in that does not announce itself, to be added by address. */
	Projector projector(String address, int port, String name, boolean on, String announceTo)
			throws Exception {
		// Registered before start, so if binding fails partway the sockets it did open are still
		// closed in leave.
		Projector p = new Projector(address, port, name, on, announceTo);
		projectors.add(p);
		p.start();
		return p;
	}

	/** Starts a stand-in and waits until its announcement lists it. */
	Projector listed(String address, String name, boolean on) throws Exception {
		Projector p = projector(address, 23, name, on, "127.0.0.1");
		waitFor(() -> row(address) >= 0);
		return p;
	}

	int row(String ip) {
		for (int i = 0; i < act.list_fragment.clients.size(); i++) {
			if (act.list_fragment.clients.get(i).ip.equals(ip)) {
				return i;
			}
		}
		return -1;
	}

	void select(String ip) {
		ListView list = act.list_fragment.getListView();
		// populateItems lays out the rows so getChildAt(pos) returns a view; pos also serves as
		// the item id.
		shadowOf(list).populateItems();
		int pos = row(ip);
		list.performItemClick(list.getChildAt(pos), pos, pos);
		idle();
	}

	/** Selects a listed, powered projector and waits for the settings refresh to see it on. */
	TelClient selectOn(String ip) {
		select(ip);
		waitFor(() -> act.device != null && act.device.isPoweron);
		return act.device;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks before sleeping, so a condition already true returns at once; otherwise it polls
	 * every 50 ms, e.g. a row listed after 2 s costs about forty passes, and fails after 15 s.
	 */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			SystemClock.sleep(50);
			idle();
		}
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Real touch events reach OnTouchListeners that performClick would skip.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	static void press(KeyboardView kv, int code) {
		for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
			if (k.codes[0] == code) {
				// Key coordinates lie inside the padding; e.g. a key at x 0 and width 100 with
				// left padding 5 is hit at 55.
				float x = kv.getPaddingLeft() + k.x + k.width / 2f;
				float y = kv.getPaddingTop() + k.y + k.height / 2f;
				long t = SystemClock.uptimeMillis();
				kv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				kv.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
				idle();
				return;
			}
		}
		fail("no key " + code);
	}

	static void type(KeyboardView kv, String text) {
		for (char c : text.toCharArray()) {
			press(kv, c);
		}
	}

	static String toast() {
		// The app's toasts use a custom view; this fails with a NullPointerException if no toast
		// was shown.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast))
				.getText().toString();
	}
}
