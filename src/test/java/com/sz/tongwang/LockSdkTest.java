package com.sz.tongwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.lorbevio.locker.GoPlusBleCallback;
import cn.lorbevio.locker.GoPlusManager;

import com.sz.tongwang.stub.ApiServer;
import com.sz.tongwang.stub.StandInLock;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The lock SDK's whole path: auth server stand-in, Bluetooth lock stand-in, native command library stand-in. */
public class LockSdkTest extends AppTestCase {
	private static final String LOCK_NO = "10.0.1.23";
	private Application app;
	private StandInLock lock;

	/** What the SDK reported: code and description. */
	static class Outcome implements GoPlusBleCallback {
		/**
		 * Set on an SDK thread and polled from the test thread.
		 */
		volatile String code;
		volatile String desc;

		@Override
		public void onCode(String code, String desc) {
			// desc is written before code because done() stops polling once code is set, and desc
			// must already be there then.
			this.desc = desc;
			this.code = code;
		}
	}

	@Before
	public void phoneAndLock() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		assertTrue(GoPlusManager.getInstance().init(app));
		lock = new StandInLock(LOCK_NO, "0C:61:CF:A0:01:17");
		// A1 is valid for one hour for the lock every test starts with.
		issue("A1", LOCK_NO, 3600000);
	}

	@After
	public void lockOff() {
		lock.close();
	}

	/** An auth code as the app's API issues it (table authCodes), valid for the given time from now. */
	private void issue(String code, String lockNo, long validMs) {
		server.table("authCodes").add(ApiServer.map("code", code, "lock_no", lockNo, "tel", "13800000001",
				"expires", System.currentTimeMillis() + validMs));
	}

	@Test
	public void openLockReachesTheLockAndOpensIt() throws Exception {
		assertOutcome("HH0000", "开门成功！", openLock("A1"));
		assertEquals(1, lock.opened);
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) { // neither the auth code nor the unlock frame is logged
			assertFalse(item.msg, item.msg.contains("A1") || item.msg.contains("command"));
		}

		lock.receipts = true; // its answer follows a receipt in the same notifications
		assertOutcome("HH0000", "开门成功！", openLock("A1"));
		assertEquals(2, lock.opened);
	}

	@Test
	public void syncTimeSetsTheLocksClockSoALateLockOpensAgain() throws Exception {
		// With the lock's clock behind, the unlock command fails the lock's own time check.
		lock.drift = -7200;
		assertOutcome("BLE00007", "开锁指令时效有误！", openLock("A1"));
		assertEquals(0, lock.opened);

		Outcome synced = new Outcome();
		GoPlusManager.getInstance().syncTime(LOCK_NO, synced);
		assertOutcome("HH0000", "校准门锁时间成功", done(synced));
		// clock() is in seconds. Allow 2 s for the time taken by the sync.
		assertTrue(Math.abs(lock.clock() - System.currentTimeMillis() / 1000) <= 2);
		assertOutcome("HH0000", "开门成功！", openLock("A1"));
		assertEquals(1, lock.opened);
	}

	@Test
	public void authorizationRefusalsReachTheCallerWithTheirCodes() throws Exception {
		// An empty code, an unknown code and a code expired 1 s ago are all refused in the same
		// way.
		assertOutcome("OPS07102", "授权信息不存在！", openLock(""));
		assertOutcome("OPS07102", "授权信息不存在！", openLock("NO-SUCH-CODE"));
		issue("OLD", LOCK_NO, -1000);
		assertOutcome("OPS07102", "授权信息不存在！", openLock("OLD"));
		// A valid code for another lock number is refused as an unknown lock.
		issue("FRONT", "front door", 3600000);
		assertOutcome("OPS02102", "门锁信息不存在！", openLock("FRONT"));
		server.table("authCodes").add(ApiServer.map("code", "BLANK", "answer", "")); // an empty answer
		assertOutcome("NET00002", "网络异常！", openLock("BLANK"));
		// Any failure of the auth request is reported as a network error.
		server.failing.add("/lock/auth_code/execute");
		assertOutcome("NET00002", "网络异常！", openLock("A1"));
		assertEquals(0, lock.opened);
	}

	@Test
	public void bluetoothFailuresReachTheCallerWithTheirCodes() throws Exception {
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		adapter.disable();
		assertOutcome("BLE00006", "蓝牙未开启！", openLock("A1"));
		assertTrue(adapter.isEnabled()); // the SDK switches it on for the next try

		lock.answering = false;
		assertOutcome("BLE00002", "门锁无响应！", openLock("A1"));

		lock.close(); // out of range; only another lock is near
		lock = new StandInLock("10.0.1.24", "0C:61:CF:A0:01:18");
		assertOutcome("BLE00001", "无法搜索到指定门锁！", openLock("A1"));
		assertEquals(0, lock.opened);
	}

	private Outcome openLock(String authCode) throws Exception {
		Outcome outcome = new Outcome();
		GoPlusManager.getInstance().openLock(app, authCode, outcome);
		return done(outcome);
	}

	/** Idles the main looper until the SDK has reported and let go of the lock (a scan gives up after 10 s). */
	private Outcome done(final Outcome outcome) throws Exception {
		// The 20 s cap is twice the scan's 10 s give-up, so even a failed search reports before
		// the loop stops.
		long end = System.currentTimeMillis() + 20000;
		while (outcome.code == null && System.currentTimeMillis() < end) {
			// Simulated time moves the SDK's looper work along, and the short real sleep lets its
			// own threads run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !lock.connected();
			}
		});
		Thread.sleep(300); // the SDK's worker tears down after reporting
		return outcome;
	}

	private static void assertOutcome(String code, String desc, Outcome outcome) {
		// Code and description are joined so that a failure shows both.
		assertEquals(code + " " + desc, outcome.code + " " + outcome.desc);
	}
}
