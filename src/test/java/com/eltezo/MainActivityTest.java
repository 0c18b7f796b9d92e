/*
 * Checks the activity shell: the five tabs and their enabled state, the confirmation before back
 * leaves, and that destroying the activity ends the settings timer.
 */
package com.eltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

	@Test
	public void startShowsFiveTabsAndDisablesTheCurrentOne() {
		TabHost tabs = act.findViewById(R.id.tabhost);
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertNotNull(act.findViewById(R.id.btn_power));
		assertNotNull(act.findViewById(R.id.myedit));
		assertNotNull(act.findViewById(R.id.touch));
		// The current tab's indicator is disabled; switching to tab 1 re-enables tab 0.
		assertFalse(tabs.getTabWidget().getChildTabViewAt(0).isEnabled());
		tabs.setCurrentTab(1);
		assertTrue(act.findViewById(R.id.btn_update).isShown());
		assertFalse(act.findViewById(R.id.btn_add).isShown());
		assertFalse(tabs.getTabWidget().getChildTabViewAt(1).isEnabled());
		assertTrue(tabs.getTabWidget().getChildTabViewAt(0).isEnabled());
		assertFalse(act.setting_fragment.isBackground);
		tabs.setCurrentTab(2);
		// Leaving the settings tab marks its fragment as in the background.
		assertTrue(act.setting_fragment.isBackground);
	}

	@Test
	public void backAsksBeforeLeaving() {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertNotNull(exit.findViewById(R.id.dialog_ok));
		// Cancel closes the dialog and the activity stays open.
		exit.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(exit.isShowing());
		assertFalse(act.isFinishing());
	}

	static long timers() {
		// java.util.Timer names its thread "Timer-" plus a counter by default.
		return liveThreads(t -> t.getName().startsWith("Timer-"));
	}

	@Test
	public void destroyStopsTheSearchAndTheSettingsTimer() throws Exception {
		listed("127.0.0.41", "Qumi D", true);
		select("127.0.0.41");
		long running = timers();
		controller.pause().stop().destroy();
		idle();
		// The count taken after selecting must drop by exactly one.
		waitFor(() -> timers() == running - 1);
		// Longer than the Projector's 2 s announce interval, so at least one datagram arrives
		// after destroy.
		Thread.sleep(2500); // the stand-in announces again, to no listener
		idle();
	}
}
