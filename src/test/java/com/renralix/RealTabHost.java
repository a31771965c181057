package com.renralix;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric: the default shadow looks its TabWidget up in
 * the activity's window, where a fragment's view (OrderTabFragment's) is not yet attached;
 * its tab specs keep their own code too.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * An empty shadow, so every TabSpec method runs its real code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
