/*
 * Drives the launcher grid and the tab screen under Robolectric. One test clicks every grid tile
 * in turn and checks which activity class the main screen asked to start. The other opens
 * TabActivity on a chosen tab and checks that a click in the bottom bar finishes it.
 */
package com.renralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renralix.activity.DealListActivity;
import com.renralix.activity.FriendListActivity;
import com.renralix.activity.MainActivity;
import com.renralix.activity.PayActivity;
import com.renralix.activity.TabActivity;
import com.renralix.activity.TransferActivity;
import com.renralix.view.AbBottomTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends JobSupport {

	@Test
	public void eachTileOpensItsScreen() {
		MainActivity main = open(MainActivity.class, null);
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// The expected classes are listed in tile order, and the count check below fails before
		// any click if the adapter gains or loses a tile.
		Class<?>[] screens = { TabActivity.class, FriendListActivity.class, DealListActivity.class,
				TransferActivity.class, PayActivity.class };
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// started() takes the oldest intent not yet read, so each click's intent is read
			// before the next click is made.
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent next = started(main);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void tabActivityOpensOnTheNamedTabAndHomeClosesIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabActivity.class)
				.putExtra("tabId", 2);
		final TabActivity tabs = open(TabActivity.class, intent);
		AbBottomTabView tabView = (AbBottomTabView) tabs.findViewById(R.id.mBottomTabView);
		assertEquals(2, tabView.getViewPager().getCurrentItem());
		assertFalse(tabs.isFinishing());
		((ViewGroup) tabView.getChildAt(1)).getChildAt(0).performClick();
		// The finish may be posted, so await idles the main looper until it shows.
		await(() -> tabs.isFinishing());
		assertTrue(tabs.isFinishing());
	}
}
