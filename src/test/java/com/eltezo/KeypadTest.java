/*
 * Checks the remote, touchpad and keypad tabs against a Projector: remote buttons arrive as
 * command lines, touchpad gestures and keypad presses as lines on the key channel. lines filters
 * what the Projector received by prefix.
 */
package com.eltezo;

import static org.junit.Assert.assertEquals;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Projector;

@RunWith(RobolectricTestRunner.class)
public class KeypadTest extends AppTest {

	List<String> lines(Projector p, String prefix) {
		List<String> got = new ArrayList<String>();
		// Iterating a synchronizedList needs its lock held, since Projector threads add lines
		// meanwhile.
		synchronized (p.received) {
			for (String line : p.received) {
				if (line.startsWith(prefix)) {
					got.add(line);
				}
			}
		}
		return got;
	}

	View tab(int index, int id) {
		((TabHost) act.findViewById(R.id.tabhost)).setCurrentTab(index);
		// Drained so the tab switch has taken effect before the lookup.
		idle();
		return act.findViewById(id);
	}

	@Test
	public void remoteButtonsSendTheirCommands() throws Exception {
		Projector p = listed("127.0.0.31", "Qumi R", true);
		// Clicked before any selection; of the five clicks only three become V99S04 lines.
		tab(2, R.id.btn_up).performClick();
		selectOn("127.0.0.31");
		for (int id : new int[] { R.id.btn_up, R.id.btn_ld, R.id.btn_menu, R.id.btn_volup }) {
			tab(2, id).performClick();
		}
		waitFor(() -> lines(p, "cmd V99S04").size() == 3);
		assertEquals("[cmd V99S0401, cmd V99S0411, cmd V99S0418]", lines(p, "cmd V99S04").toString());
		// The Projector raises 0305 by one per 0418, from 0 when never set.
		assertEquals(1, (int) p.values.get("0305"));
	}

	void touch(View pad, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void touchpadSendsMovesAndTapsWhileTheProjectorIsOn() throws Exception {
		Projector p = listed("127.0.0.32", "Qumi T", true);
		selectOn("127.0.0.32");
		View pad = tab(3, R.id.touch);
		// Down at (120,80) and up after a move to (150,60) send the offset 30,-20; the second
		// press moves only (2,1) and sends a single tap.
		touch(pad, MotionEvent.ACTION_DOWN, 120, 80);
		touch(pad, MotionEvent.ACTION_MOVE, 150, 60);
		touch(pad, MotionEvent.ACTION_UP, 150, 60);
		touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
		touch(pad, MotionEvent.ACTION_UP, 52, 51);
		waitFor(() -> lines(p, "key ").size() == 2);
		assertEquals("[key 30,-20, key LeftSingle]", lines(p, "key ").toString());

		// With the Projector off, a refresh sets isPoweron false, and the touches after it must
		// send nothing; the sleep covers lines that would arrive late.
		p.on = false;
		tab(1, R.id.btn_update).performClick();
		waitFor(() -> !act.device.isPoweron);
		touch(tab(3, R.id.touch), MotionEvent.ACTION_DOWN, 10, 10);
		touch(pad, MotionEvent.ACTION_UP, 10, 10);
		Thread.sleep(300);
		assertEquals(2, lines(p, "key ").size());

		// Built directly so keyChannel can be cleared before start; no server then listens on
		// 8888, and touching must still throw nothing on app threads.
		Projector keyless = new Projector("127.0.0.34", 23, "Qumi N", true, "127.0.0.1");
		keyless.keyChannel = false;
		projectors.add(keyless);
		keyless.start();
		waitFor(() -> row("127.0.0.34") >= 0);
		selectOn("127.0.0.34");
		touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
		touch(pad, MotionEvent.ACTION_UP, 10, 10);
		Thread.sleep(300);
		assertEquals("[]", crashes.toString());
	}

	@Test
	public void keypadSendsKeyIndexesAndEchoesText() throws Exception {
		Projector p = listed("127.0.0.33", "Qumi K", true);
		selectOn("127.0.0.33");
		KeyboardView kv = (KeyboardView) tab(4, R.id.keyboard_view);
		EditText field = (EditText) act.findViewById(R.id.myedit);
		press(kv, 'q');
		press(kv, Keyboard.KEYCODE_SHIFT);
		press(kv, 'Q');
		press(kv, Keyboard.KEYCODE_SHIFT);
		press(kv, Keyboard.KEYCODE_MODE_CHANGE);
		press(kv, '1');
		press(kv, Keyboard.KEYCODE_MODE_CHANGE);
		press(kv, ':');
		press(kv, Keyboard.KEYCODE_MODE_CHANGE);
		press(kv, 'q');
		press(kv, Keyboard.KEYCODE_DELETE);
		assertEquals("qQ1:", field.getText().toString());
		// Eleven presses give eleven lines; shift and mode-change presses send "key " with nothing
		// after it.
		waitFor(() -> lines(p, "key ").size() == 11);
		assertEquals("[key 17, key , key 71, key , key , key 3, key , key 93, key , key 17, key 15]",
				lines(p, "key ").toString());

		field.setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10");
		assertEquals("0", field.getText().toString());
	}
}
