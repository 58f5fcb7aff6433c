package com.sz.tongwang;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sz.tongwang.stub.ApiServer;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app under Robolectric against the API stand-in, started on a free local port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start();
		server.reset();
		// These fields are static, so values a previous test set would carry over. Every test
		// starts signed out unless it calls signIn.
		InformationConfig.token = "";
		InformationConfig.LogIn = "";
		InformationConfig.activityFragment = null;
		SystemConfig.setTOKEN("");
	}

	/** Runs the main looper until the condition holds, while requests answer from their threads. */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		// A 10 s wall-clock cap; fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before any idling, so one that already holds returns at once
		// without moving the looper's clock.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			// Each round advances the paused main looper 50 ms and runs what fell due, then sleeps
			// 10 ms of real time for request threads.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Waits for the activity to start another one and returns its intent. */
	protected Intent nextIntent(final Activity from) throws Exception {
		// A one-element array, because the anonymous class can only read final locals.
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// This removes the intent from the queue, so a later call waits for a newly
				// started one.
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Like next(), but keeps the controller, for a screen that is paused and resumed. */
	protected ActivityController<? extends Activity> open(Activity from) throws Exception {
		Intent started = nextIntent(from);
		Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume, so the screen is showing when it is returned.
		return Robolectric.buildActivity(type, started).setup();
	}

	/** Waits for the activity to start another one, then starts that one as Android would. */
	protected Activity next(final Activity from) throws Exception {
		return open(from).get();
	}

	/** A user of the stand-in, signed in: the token is set as the login screen sets it. */
	protected Map<String, Object> signIn(String phone) {
		Map<String, Object> user = server.find("users", "phone", phone);
		assertNotNull("no user " + phone, user);
		InformationConfig.token = server.issueToken(user);
		InformationConfig.LogIn = "1";
		SystemConfig.setTOKEN(InformationConfig.token);
		return user;
	}

	protected static String text(Activity activity, int id) {
		// Throws if the id is missing or names a view that is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(View view) {
		view.performClick();
	}
}
