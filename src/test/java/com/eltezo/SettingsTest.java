/*
 * Checks the settings tab against a Projector: a refresh reads each code into its row, option rows
 * and seek bars send the chosen values, and the power button turns the projector on and, after a
 * confirmation, off. Actions are first tried with nothing selected, and some with Wi-Fi off, for
 * their error toasts.
 */
package com.eltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.Projector;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

	View view(int id) {
		return act.setting_fragment.getView().findViewById(id);
	}

	String state(int buttonId) {
		// Child 1 of a myButton row holds the shown value.
		return ((TextView) ((myButton) view(buttonId)).getChildAt(1)).getText().toString();
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	boolean powerShowsOn() {
		Button power = act.findViewById(R.id.btn_power);
		int art = shadowOf(power.getBackground()).getCreatedFromResId();
		// Each call also asserts that the tag and the button's art agree, true only with
		// background1_r2_c9.
		assertEquals((Boolean) power.getTag(), art == R.drawable.background1_r2_c9);
		return (Boolean) power.getTag();
	}

	/** Waits until a refresh has begun (its first reply came) and its replies are shown. */
	void refreshed(BooleanSupplier begun) {
		waitFor(begun);
		// Idling between the waits runs the refresh's first posted updates before isUpdating is
		// read.
		idle();
		waitFor(() -> !act.device.isUpdating);
	}

	void settingsTab() {
		((TabHost) act.findViewById(R.id.tabhost)).setCurrentTab(1);
		idle();
	}

	@Test
	public void refreshReadsTheProjectorsStateIntoTheRows() throws Exception {
		settingsTab();
		view(R.id.btn_update).performClick();
		assertEquals(act.getString(R.string.E_select), toast());

		Projector p = listed("127.0.0.21", "Qumi S", true);
		// The Projector answers V99G plus a code with P plus the stored value, 0 for codes left
		// unset.
		for (String[] v : new String[][] { { "0108", "2" }, { "0101", "40" }, { "0102", "55" },
				{ "0220", "6" }, { "0308", "1" }, { "0301", "3" }, { "0309", "-5" }, { "0323", "1" },
				{ "0324", "4" }, { "0325", "2" }, { "0326", "1" }, { "0327", "1" } }) {
			p.values.put(v[0], Integer.parseInt(v[1]));
		}
		selectOn("127.0.0.21");
		waitFor(() -> state(R.id.btn_FanS).length() > 0);
		// The test expects value 2 under 0108 to show DMode3 and to check rb_dmode2.
		assertEquals(act.getString(R.string.DMode3), state(R.id.btn_dmode));
		assertEquals("40", state(R.id.btn_bn));
		assertEquals("55", state(R.id.btn_contrast));
		assertEquals(act.getString(R.string.source6), state(R.id.btn_input));
		assertEquals(act.getString(R.string.pj2), state(R.id.btn_projection));
		assertEquals(act.getString(R.string.ar4), state(R.id.btn_at));
		assertEquals("-5", state(R.id.btn_key));
		assertEquals(act.getString(R.string.ON), state(R.id.btn_autopower));
		assertEquals(text(R.id.rb_menuP4), state(R.id.btn_menup));
		assertEquals(text(R.id.rb_Tmenu2), state(R.id.btn_Tmenu));
		assertEquals(act.getString(R.string.ON), state(R.id.btn_LPmode));
		assertEquals(text(R.id.rb_fans1), state(R.id.btn_FanS));
		assertTrue(((RadioButton) view(R.id.rb_dmode2)).isChecked());
		assertEquals(40, ((MySeekBar) view(R.id.sk_bnValue)).getProgress());
		assertTrue(powerShowsOn());
		// The selection's refresh is pinned at 19 command lines.
		assertEquals(19, p.received.size());

		p.on = false;
		p.received.clear();
		view(R.id.btn_update).performClick();
		waitFor(() -> !powerShowsOn());
		// In standby the refresh stops after the power query, which the Projector answers P0, and
		// the rows are emptied.
		assertEquals(Arrays.asList("cmd V99G0007"), p.received);
		assertEquals("", state(R.id.btn_dmode));
	}

	@Test
	public void optionRowsSendTheChosenSettings() throws Exception {
		settingsTab();
		tap(view(R.id.btn_contrast));
		assertEquals(act.getString(R.string.E_select), toast());

		Projector p = listed("127.0.0.22", "Qumi S", true);
		selectOn("127.0.0.22");
		tap(view(R.id.btn_dmode));
		assertEquals(View.VISIBLE, view(R.id.pcdmode).getVisibility());
		view(R.id.rb_dmode4).performClick();
		waitFor(() -> p.values.containsKey("0108"));
		// rb_dmode4 stores 4 under 0108 and the row shows DMode5, the same pairing as on reading.
		assertEquals(4, (int) p.values.get("0108"));
		assertEquals(act.getString(R.string.DMode5), state(R.id.btn_dmode));
		view(R.id.rb_ip2).performClick();
		// The Projector never stores 04 codes, so this setting is checked in the received lines:
		// code 0407 with value 1.
		waitFor(() -> p.received.contains("cmd V99S04071"));

		new MySeekBar(act).showPop(); // a bar built in code has no popup to show
		MySeekBar key = (MySeekBar) view(R.id.sk_keyValue);
		// The listener is driven by hand as a drag would call it; the negative value goes through
		// as "-15", which the Projector's SET pattern accepts.
		act.setting_fragment.seekBarListener.onStartTrackingTouch(key);
		key.setProgress(-15);
		act.setting_fragment.seekBarListener.onStopTrackingTouch(key);
		waitFor(() -> p.values.containsKey("0309"));
		assertEquals(-15, (int) p.values.get("0309"));

		wifiOff();
		tap(view(R.id.btn_bn));
		assertEquals(act.getString(R.string.E_wifi2), toast());
	}

	@Test
	public void powerButtonTurnsTheProjectorOnAndOff() throws Exception {
		Button power = act.findViewById(R.id.btn_power);
		power.performClick();
		assertEquals(act.getString(R.string.E_select), toast());

		Projector p = listed("127.0.0.23", "Qumi P", false);
		select("127.0.0.23");
		refreshed(() -> p.received.contains("cmd V99G0007"));
		assertFalse(powerShowsOn());
		power.performClick();
		// Only a V99S0001 line turns the Projector on.
		waitFor(() -> p.on);
		assertTrue(powerShowsOn());
		view(R.id.btn_update).performClick(); // the refresh that sees it on ends the power-up
		refreshed(() -> !act.device.isPowering);

		power.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancelling the off confirmation leaves the projector and the button on.
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(p.on);
		assertTrue(powerShowsOn());

		power.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		idle();
		assertFalse(powerShowsOn());
		// After switching off the test expects the row gone and an offline toast.
		assertEquals(-1, row("127.0.0.23"));
		assertEquals(act.getString(R.string.offline), toast());
		waitFor(() -> !p.on);

		wifiOff();
		power.performClick();
		assertEquals(act.getString(R.string.E_wifi2), toast());
	}
}
