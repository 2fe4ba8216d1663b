package com.ellelix.smartwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelix.smartwatch.activity.StartActivity;
import com.ellelix.smartwatch.service.CommunicateService;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app on Robolectric as a phone would, from its launcher activity, with the
 * local servers and the watch stand-in running, and prints the screen it lands on. Run it with
 * {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server property is set before the launcher starts, so its first requests already go
		// to the local server.
		TestApp.startServer();
		TestApp.watch();
		final StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		print(start);
		// Waits until the launcher screen finishes; only then are the service and the next screen
		// it started read.
		TestApp.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return start.isFinishing();
			}
		});
		Intent service = shadowOf(TestApp.app()).getNextStartedService();
		// Robolectric records a started service without running it, so the service is built and
		// started by hand.
		Robolectric.buildService(CommunicateService.class, service).create().startCommand(0, 1);
		Intent next = shadowOf(start).getNextStartedActivity();
		// The next screen is built from whichever class the launcher named, using that same
		// intent.
		print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
	}

	private static void print(Activity screen) {
		StringBuilder text = new StringBuilder();
		collect(screen.getWindow().getDecorView(), text);
		System.out.println("Showing " + screen.getClass().getSimpleName() + ":" + text);
	}

	private static void collect(View view, StringBuilder text) {
		// Hidden views and their children are skipped, so the output lists only what is showing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
