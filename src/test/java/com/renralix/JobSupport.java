package com.renralix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renralix.utils.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import station.StationServer;

/** Starts the station stand-in with the seed's state for each test, and waits on the app's replies. */
public abstract class JobSupport {
	protected StationServer station;

	@Before
	public void startStation() throws Exception {
		// Each test starts its own station from the seed, so changes one test makes to
		// station.data do not carry into the next.
		station = StationServer.start(Integer.getInteger("station.port"));
	}

	@After
	public void stopStation() {
		station.stop();
	}

	/** Signs in as the seed's shipper, as LoginActivity does. */
	protected void signIn() {
		AppUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("isLogin", true).putString("userId", "1")
				.putString("userPhone", "13800000001").putString("userName", "张三").commit();
	}

	/** Runs the main looper until the condition holds, for up to ten seconds. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is ten seconds from the first check.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Replies from the app's background threads are posted to the main looper and only run
			// when it is idled, so idle before every check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// This fails the test once the deadline has passed with the condition still false.
			assertTrue("waited too long", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Calling equals on the expected text means a null latest toast, when none has
				// been shown yet, counts as not yet.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views can be found and clicked.
		return controller.setup().get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** The activity that the given one started last, as the class name it asked for. */
	protected static Intent started(Activity activity) {
		// Each call takes the oldest start not yet taken off Robolectric's queue and gives null
		// when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}
}
