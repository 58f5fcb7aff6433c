/*
 * Launches the app from its manifest launcher intent under Robolectric with native graphics. It
 * follows each activity that gets started until MainActivity appears or 30 seconds pass, then
 * renders the final window to a PNG. On each loop pass, start advances the main looper and sleeps
 * so ApiServer threads can answer. It then builds the next started activity through show or, on
 * GuidePage, moves the pager to its last page and clicks a view. Both show and start print the
 * screen through collect, which walks the view tree depth-first and gathers each non-empty
 * TextView that is visible and on screen.
 */
package com.sz.tongwang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sz.tongwang.activity.GuidePage;
import com.sz.tongwang.activity.MainActivity;
import com.sz.tongwang.stub.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as a phone does (the manifest's launcher activity) against the API stand-in,
 * lets it run, prints each screen it reaches with its visible texts, and draws the last one to target/start-screen.png.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server is started before launch so the first screen's requests can be answered; its
		// returned instance is not kept here.
		ApiServer.start();
		// The package manager resolves the same launcher activity a home screen would start.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = show(launch);
		// This is a wall-clock deadline. If MainActivity is never reached, the loop just ends and
		// whatever screen was last reached is printed and drawn, without failing.
		long end = System.currentTimeMillis() + 30000;
		while (!(screen instanceof MainActivity) && System.currentTimeMillis() < end) {
			// idleFor moves the looper clock 100 ms and runs the tasks that fall due, such as
			// delayed screen switches. The real sleep lets request threads post their answers.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			// getNextStartedActivity consumes the intent, so each start is followed once.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				screen = show(next);
			} else if (screen instanceof GuidePage) {
				// A new user swipes to the guide's last page and taps its button.
				ViewPager pager = (ViewPager) screen.findViewById(com.sz.tongwang.activity.R.id.viewPager);
				// The last page is at count - 1; with three pages, item 2.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				System.out.println("  (the user swipes to the last guide page and taps its button)");
				screen.findViewById(999999).performClick();
			}
		}
		// Twenty more rounds, about 2 s of looper time, let the final screen's own loads land
		// before it is printed and drawn.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		print(screen);
		View root = screen.getWindow().getDecorView();
		// Bitmap.createBitmap throws on a zero width or height, so a window not yet laid out still
		// yields a 1x1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, which is the module directory
		// under Maven.
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen drawn to " + png.getAbsolutePath());
	}

	private static Activity show(Intent intent) throws Exception {
		// The intent must name an explicit component, since the class name comes from
		// getComponent.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start and resume until visible, as a launch
		// would.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		print(activity);
		return activity;
	}

	private static void print(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// A view that is not VISIBLE hides its whole subtree, so the recursion stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// getGlobalVisibleRect returns false for a view clipped entirely off screen, so only text
		// a user could see is kept.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
