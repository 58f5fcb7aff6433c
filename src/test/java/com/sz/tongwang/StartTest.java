package com.sz.tongwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.tongwang.activity.GuidePage;
import com.sz.tongwang.activity.LogInActivity;
import com.sz.tongwang.activity.MainActivity;
import com.sz.tongwang.activity.R;
import com.sz.tongwang.activity.SplashScreen;
import com.sz.tongwang.activity.fragments.LifeFragment;
import com.sz.tongwang.activity.fragments.MyCenterFragment;
import com.sz.tongwang.activity.fragments.PreferentialPurchaseFragment;
import com.sz.tongwang.activity.fragments.ShareFragment;
import com.sz.tongwang.stub.ApiServer;
import com.sz.tongwang.update.DownloadService;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestCase {

	/**
	 * Starts the splash screen with the package's own launcher intent, the same intent a cold
	 * start from the home screen delivers.
	 */
	private Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		return start(SplashScreen.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private void release(int coreVersion, int rank) {
		server.table("releases").add(ApiServer.map("belong", "android", "coreVersion", coreVersion, "versions", "2.0",
				"file", "tongwang-2.apk", "rank", rank));
	}

	@Test
	public void firstStartShowsTheGuideAndALaterStartRestoresTheSavedSession() throws Exception {
		// No token is stored yet, so the splash screen goes on to the guide and tags it with Mark
		// "1".
		Activity guide = next(launch());
		assertTrue(guide instanceof GuidePage);
		assertEquals("1", guide.getIntent().getStringExtra("Mark"));

		String token = server.issueToken(server.find("users", "phone", "13800000001"));
		RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("token", token).commit();
		Activity main = next(launch());
		assertTrue(main instanceof MainActivity);
		// The restored session is shared through static config fields, and the district URL gets
		// the token appended as a query parameter.
		assertEquals(token, InformationConfig.token);
		assertEquals("3", InformationConfig.LogIn);
		assertTrue(SystemConfig.MyDistrict.endsWith("?token=" + token));
	}

	@Test
	public void theGuideSwipesWithItsDotsAndItsLastButtonEntersTheApp() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidePage.class).putExtra("Mark", "1");
		GuidePage guide = start(GuidePage.class, intent);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.point_linear);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// The dot of the page on screen is the disabled one, so only the first dot starts
		// disabled.
		assertFalse(dots.getChildAt(0).isEnabled());
		pager.setCurrentItem(2);
		// Idling the main looper lets the pager's page-change callback run before the dots are
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertFalse(dots.getChildAt(2).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		// The view with this id is clicked after moving to the last page, and entering from there
		// leads to the main screen.
		guide.findViewById(999999).performClick();
		assertTrue(next(guide) instanceof MainActivity);

		// Entered with Mark "2", the same button only finishes the guide and starts no activity.
		GuidePage fromSettings = start(GuidePage.class, new Intent(guide, GuidePage.class).putExtra("Mark", "2"));
		((ViewPager) fromSettings.findViewById(R.id.viewPager)).setCurrentItem(2);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		fromSettings.findViewById(999999).performClick();
		assertTrue(fromSettings.isFinishing());
		assertEquals(null, shadowOf(fromSettings).getNextStartedActivity());
	}

	@Test
	public void anOptionalUpdateCanBeDeclinedAndUpdateDownloadsThePackage() throws Exception {
		release(5, 3);
		final Activity splash = launch();
		// The update check runs over HTTP, so the dialog shows up later and must be polled for.
		AlertDialog dialog = waitForDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.txt)).getText().toString().contains("2.0"));
		dialog.findViewById(R.id.bt_false).performClick();
		assertTrue(next(splash) instanceof GuidePage);

		// Binding a real service instance lets the app's bindService reach DownloadService under
		// Robolectric.
		DownloadService download = org.robolectric.Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(download, DownloadService.class), download.onBind(null));
		final Activity again = launch();
		waitForDialog().findViewById(R.id.bt_true).performClick();
		assertEquals(DownloadService.class.getName(), shadowOf(again).getNextStartedService().getComponent().getClassName());
		final Intent[] install = new Intent[1];
		// Each getNextStartedActivity call consumes an intent. Because of that, the install intent
		// is kept in the array the first time it is seen.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
					install[0] = started;
				}
				return install[0] != null;
			}
		});
		File apk = new File(install[0].getData().getPath());
		// The downloaded file must sit in the service's files directory and match the stub package
		// byte count.
		assertEquals(download.getFilesDir(), apk.getParentFile());
		assertEquals(new File("stubs/files/tongwang-2.apk").length(), apk.length());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
	}

	@Test
	public void aForcedUpdateOffersOnlyTheUpdateWhichStillDownloadsAfterTheUserLeavesAndComesBack() throws Exception {
		release(5, 2);
		release(6, 4);
		Context app = RuntimeEnvironment.getApplication();
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		AlertDialog dialog = waitForDialog();
		// In a forced update, the accept button is hidden and the remaining button is relabelled
		// "更新", so declining is impossible.
		assertEquals(View.GONE, dialog.findViewById(R.id.bt_true).getVisibility());
		assertEquals("更新", ((Button) dialog.findViewById(R.id.bt_false)).getText().toString());
		// Going through pause, stop, restart and resume checks that the dialog's button still
		// starts the download after the user leaves and returns.
		splash.pause().stop().restart().resume();
		dialog.findViewById(R.id.bt_false).performClick();
		assertEquals(DownloadService.class.getName(), shadowOf(splash.get()).getNextStartedService().getComponent().getClassName());
	}

	private AlertDialog waitForDialog() throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both conditions are needed because a dialog from an earlier step may still be
				// the latest one while no longer showing.
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void theMainScreenShowsFourTabsThatSwitchWithTheirIcons() throws Exception {
		MainActivity main = start(MainActivity.class);
		Class<?>[] tabs = { LifeFragment.class, PreferentialPurchaseFragment.class, ShareFragment.class, MyCenterFragment.class };
		int[] buttons = { R.id.first, R.id.nearby, R.id.share, R.id.my_center };
		int[] selectedIcons = { R.drawable.tab_shopping_t, R.drawable.tab_life_t, R.drawable.tab_share_t, R.drawable.tab_my_t };
		// Gives the banner time to load before its single page and drawable are checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		ViewPager banner = (ViewPager) main.findViewById(R.id.viewPager);
		assertEquals(1, banner.getAdapter().getCount());
		ImageView page = (ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
		assertEquals(R.drawable.b, shadowOf(page.getDrawable()).getCreatedFromResId());
		View bar = main.findViewById(R.id.ll);
		for (int i = 0; i < 4; i++) {
			bar.findViewById(buttons[i]).performClick();
			// Idling commits the fragment transaction that the click posted.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// Index 1 of the compound drawables is the top icon, which must switch to the selected
			// resource.
			assertEquals(selectedIcons[i], shadowOf(((Button) bar.findViewById(buttons[i])).getCompoundDrawables()[1]).getCreatedFromResId());
			for (int j = 0; j < 4; j++) {
				assertEquals(j == i, bar.findViewById(buttons[j]).isSelected());
			}
			// The fragments array is private, so reflection is the only way to check that tab i
			// holds the expected fragment class and is the only one added and visible.
			java.lang.reflect.Field field = MainActivity.class.getDeclaredField("fragments");
			field.setAccessible(true);
			android.support.v4.app.Fragment[] fragments = (android.support.v4.app.Fragment[]) field.get(main);
			assertEquals(tabs[i], fragments[i].getClass());
			for (int j = 0; j < 4; j++) {
				assertEquals(j == i, fragments[j].isAdded() && !fragments[j].isHidden());
			}
		}
	}

	@Test
	public void theWelcomePageButtonOpensLogIn() throws Exception {
		Activity splash = launch();
		// The welcome page's bt button must open the log-in screen straight away, without waiting
		// on any server reply.
		splash.findViewById(R.id.bt).performClick();
		assertEquals(LogInActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
