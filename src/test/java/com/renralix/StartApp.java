/*
 * Needs the station.port, smtp.port, smtp.host and station.url system properties to be set, since
 * every address here comes from them. Nothing is asserted. Both servers are stopped in finally
 * right after the one-time print, so the launched app can reach them only during setup.
 */
package com.renralix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import station.StationServer;

/**
 * The app's start here (not a test): brings up the station stand-in and an SMTP server on
 * 127.0.0.1, launches the manifest's launcher activity under Robolectric against them and prints
 * what the screen shows. Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StationServer station = StationServer.start(Integer.getInteger("station.port"));
		GreenMail mail = new GreenMail(new ServerSetup(Integer.getInteger("smtp.port"),
				System.getProperty("smtp.host"), ServerSetup.PROTOCOL_SMTP))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		try {
			// The launcher is found from the manifest, not named, and built by reflection; setup()
			// takes it to a resumed, visible screen before printing.
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.renralix");
			Activity launcher = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
					launch).setup().get();
			System.out.println("station stand-in: " + System.getProperty("station.url")
					+ ", SMTP: " + System.getProperty("smtp.host") + ":" + System.getProperty("smtp.port"));
			System.out.println("screen of " + launcher.getClass().getName() + ":");
			print(launcher.getWindow().getDecorView(), "  ");
		} finally {
			mail.stop();
			station.stop();
		}
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getClass().getSimpleName();
		if (view instanceof TextView) {
			System.out.println(indent + name + " \"" + ((TextView) view).getText() + "\"");
		} else if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			System.out.println(indent + name + " " + view.getResources().getResourceEntryName(view.getId()));
		}
		// Children print two spaces deeper. Buttons and other TextView subclasses print their
		// text.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
