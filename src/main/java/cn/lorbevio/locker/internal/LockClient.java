/*
 * Runs lock operations over Bluetooth LE. Each operation connects to the device named by the lock
 * number, sends a command, and blocks for up to two seconds on a BleResultWaiter that a
 * TimeSyncCallback or UnlockCallback finishes. It then reports the outcome to the
 * GoPlusBleCallback as a code plus a message and disconnects. notifyError maps failed connect
 * results to error codes. HH0000 is the success code.
 */
package cn.lorbevio.locker.internal;

import android.content.Context;
import android.text.TextUtils;

import cn.lorbevio.locker.GoPlusBleCallback;
import cn.lorbevio.locker.GoPlusManager;
import cn.lorbevio.locker.ble.BleDevice;
import cn.lorbevio.locker.ble.BleManager;
import cn.lorbevio.locker.ble.BleUtil;
import cn.lorbevio.locker.ble.BleResultWaiter;
import cn.lorbevio.locker.ble.cmd.BleCmd;

import com.lidroid.xutils.util.LogUtils;

public class LockClient {

	private BleManager bleManager;

	/**
	 * Every instance shares the BleManager singleton and calls init with the given context.
	 */
	public LockClient(Context context) {
		this.bleManager = BleManager.getInstance();
		this.bleManager.init(context);
	}

	/**
	 * Maps a BleManager connect result to a GoPlusManager code and a LockError message; any result
	 * not listed falls back to the unknown error. Nothing is reported when callback is null.
	 */
	private void notifyError(int errorCode, GoPlusBleCallback callback) {
		if (callback != null) {
			LockError error = LockError.ERROR_UNKNOWN;
			String code = GoPlusManager.ERROR_UNKNOWN;
			switch (errorCode) {
			case BleManager.BULETOOTH_IS_TURNED_OFF:
				error = LockError.ERROR_BLUETOOTH_IS_TURNED_OFF;
				code = GoPlusManager.ERROR_BLUETOOTH_IS_TURNED_OFF;
				break;
			case BleManager.CONNECT_STATUS_CONNECT_FAILED:
				error = LockError.ERROR_CONNECT_LOCK_FAILED;
				code = GoPlusManager.ERROR_CONNECT_LOCK_FAILED;
				break;
			case BleManager.CONNECT_STATUS_INIT_FAILED:
				error = LockError.ERROR_INIT_LOCK_FAILED;
				code = GoPlusManager.ERROR_INIT_LOCK_FAILED;
				break;
			case BleManager.CONNECT_STATUS_NOT_FOUND_DEVICE:
				error = LockError.ERROR_CAN_NOT_FOUND_LOCK;
				code = GoPlusManager.ERROR_CAN_NOT_FOUND_LOCK;
				break;
			}
			callback.onCode(code, error.toString());
		}
	}

	public BleManager getBleManager() {
		return bleManager;
	}

	/**
	 * Sets the lock clock: connect, set the BleCmd defaults from the lock number, send the
	 * set-time command, then wait for the reply. Whenever bleManager exists, the connection is
	 * closed at the end, whether the connect or the command succeeded or failed.
	 */
	public final void syncTime(String lockNo, GoPlusBleCallback callback) {

		if (bleManager != null) {
			BleDevice device = new BleDevice(null, 0, lockNo);
			int connectResult = bleManager.connect(device);
			BleUtil.logInfo("连接门锁状态：" + connectResult);
			if (connectResult == BleManager.CONNECT_STATUS_SUCC) {
				// The defaults are set from the lock number before setTime builds the command
				// bytes.
				BleCmd.initDefaults(BleUtil.ipToInt(lockNo));
				byte[] cmdBytes = BleCmd.setTime();
				BleResultWaiter waiter = new BleResultWaiter();
				// Reset comes before send, so the waiter is ready before any reply can reach the
				// callback.
				waiter.reset();
				bleManager.send(cmdBytes, new TimeSyncCallback(this, waiter));
				// A result of 0 counts as success; STATUS_FAILED and every other non-zero value
				// count as failure.
				int result = waiter.waitForResult(2000);
				if (result == 0) {
					BleUtil.logInfo("校准门锁时间成功");
					if (callback != null) {
						callback.onCode("HH0000", "校准门锁时间成功");
					}
				} else {
					BleUtil.logInfo("校准门锁时间失败");
					// A STATUS_FAILED result produces no callback here; only other non-zero
					// results report that the lock did not respond.
					if (callback != null && result != BleResultWaiter.STATUS_FAILED) {
						callback.onCode(GoPlusManager.ERROR_LOCK_NO_RESPONSE, LockError.ERROR_LOCK_NO_RESPONSE.toString());
					}
				}
			} else {
				notifyError(connectResult, callback);
			}
			bleManager.disconnect();

		} else {
			if (callback != null)
				callback.onCode(GoPlusManager.ERROR_UNKNOWN, LockError.ERROR_UNKNOWN.toString());
		}
	}

	/**
	 * Sends ready-made unlock bytes. Null bytes report a network error, and an empty lock number
	 * or missing manager reports an unknown error; in both cases the method returns without
	 * connecting.
	 */
	public final void unlock(String lockNo, byte[] sendBytes, String mac, GoPlusBleCallback callback) {

		if (sendBytes == null) {
			if (callback != null) {
				callback.onCode(GoPlusManager.ERROR_NETWORK_ERROR, LockError.ERROR_NETWORK_ERROR.toString());
			}
			return;
		}

		if (TextUtils.isEmpty(lockNo) || bleManager == null) {
			if (callback != null) {
				callback.onCode(GoPlusManager.ERROR_UNKNOWN, LockError.ERROR_UNKNOWN.toString());
			}
			return;
		}

		BleDevice device = new BleDevice(null, 0, lockNo);
		int connectResult = bleManager.connect(device);
		BleUtil.logInfo("连接门锁状态：" + connectResult);
		LogUtils.d("连接门锁状态：" + connectResult);
		if (connectResult == BleManager.CONNECT_STATUS_SUCC) {

			BleResultWaiter waiter = new BleResultWaiter();
			waiter.reset();

			bleManager.send(sendBytes, new UnlockCallback(this, waiter));

			int result = waiter.waitForResult(2000);
			if (result == 0) {
				BleUtil.logInfo("开锁成功");
				if (callback != null) {
					callback.onCode("HH0000", "开门成功！");
				}
			} else {
				BleUtil.logInfo("开锁失败");
				LogUtils.d("开锁失败.......");
				if (callback != null) {
					// STATUS_FAILED gets the unlock error code with the command-validity message;
					// any other non-zero result reports that the lock did not respond.
					if (result == BleResultWaiter.STATUS_FAILED) {
						callback.onCode(GoPlusManager.EERER_UNLOCK, "开锁指令时效有误！");
					} else {
						callback.onCode(GoPlusManager.ERROR_LOCK_NO_RESPONSE, LockError.ERROR_LOCK_NO_RESPONSE.toString());
					}
				}
			}

		} else {
			notifyError(connectResult, callback);
		}
		// Runs after every connect attempt, success or not.
		bleManager.disconnect();
	}

}
