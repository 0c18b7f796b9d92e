package com.eltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsFiveTabsAndDisablesTheCurrentOne() {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = act.findViewById(R.id.tabhost);
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertNotNull(act.findViewById(R.id.btn_power));
		assertNotNull(act.list_fragment.getView());
		assertNotNull(act.kp_fragment.getView());
		tabs.setCurrentTab(1);
		assertFalse(tabs.getTabWidget().getChildTabViewAt(1).isEnabled());
		assertTrue(tabs.getTabWidget().getChildTabViewAt(0).isEnabled());
		assertTrue(act.setting_fragment.isBackground == false);
	}
}
