/*
 * CallbackDispatcher sits between the low-level BLE events and BleManager's user callback: most
 * events are logged and passed through if a callback is set. Incoming notification bytes are
 * collected in manager.mReceivedData, cut into complete replies with BleCmd.parseAck, and any
 * leftover is flushed by a delayed runnable on manager.mHandler if no more data arrives.
 */
package cn.lorbevio.locker.ble;

import cn.lorbevio.locker.ble.callback.BleCallback;
import cn.lorbevio.locker.ble.cmd.BleCmd;
import cn.lorbevio.locker.ble.cmd.BleCmdAck;

import java.util.Arrays;

class CallbackDispatcher extends BleCallback {
	final BleManager manager;
	CallbackDispatcher(BleManager manager){
		super();
		this.manager = manager;
	}
	@Override
	public void onConnectFailed(String mac) {
		BleUtil.logInfo("onConnectFailed:" + mac);
		if (manager.mBleCallback != null) {
			manager.mBleCallback.onConnectFailed(mac);
		}
	}

	@Override
	public void onConnectTimeout(String mac) {
		BleUtil.logInfo("onConnectTimeout:" + mac);
		if (manager.mBleCallback != null) {
			manager.mBleCallback.onConnectTimeout(mac);
		}
	}

	@Override
	public void onConnected(String mac) {
		BleUtil.logInfo("onConnected:" + mac);
		if (manager.mBleCallback != null) {
			manager.mBleCallback.onConnected(mac);
		}
	}

	@Override
	public void onDataReceived(String mac, byte[] data) {
		BleUtil.logInfo("onDataReceived:" + mac);
		// New data cancels the pending flush, because the buffered bytes may now form a complete
		// reply.
		manager.mHandler.removeCallbacks(manager.mReceiveHandlerRunnable);
		// The buffer grows by copying, for example 12 held bytes plus a 20-byte chunk give a new
		// 32-byte array.
		if (manager.mReceivedData == null) {
			manager.mReceivedData = new byte[data.length];
			System.arraycopy(data, 0, manager.mReceivedData, 0, data.length);
		} else {
			byte[] newData = new byte[data.length + manager.mReceivedData.length];
			System.arraycopy(manager.mReceivedData, 0, newData, 0, manager.mReceivedData.length);
			System.arraycopy(data, 0, newData, manager.mReceivedData.length, data.length);
			manager.mReceivedData = newData;
		}
		// At most one reply is taken from the buffer per call. If parseAck reports 12 bytes out of
		// 30 held, those 12 are delivered and 18 stay for later.
		BleCmdAck bleCmdAck = BleCmd.parseAck(manager.mReceivedData);
		if (bleCmdAck != null) {
			int size = bleCmdAck.getCmdSize();
			byte[] bytes = new byte[size];
			System.arraycopy(manager.mReceivedData, 0, bytes, 0, size);
			if (size < manager.mReceivedData.length) {
				manager.mReceivedData = Arrays.copyOfRange(manager.mReceivedData, size, manager.mReceivedData.length);
			} else {
				manager.mReceivedData = null;
			}
			if (manager.mBleCallback != null) {
				// The reply is reported under the stored device's MAC, not the mac argument.
				manager.mBleCallback.onDataReceived(manager.mBleDevice.getMac(), bytes);
			}
		}
		// Leftover bytes get RECEIVE_DATA_TIMEOUT to be completed before the posted runnable
		// handles them.
		if (manager.mReceivedData != null) {
			manager.mHandler.postDelayed(manager.mReceiveHandlerRunnable, BleManager.RECEIVE_DATA_TIMEOUT);
		}
	}

	@Override
	public void onDisconnected(String mac) {
		BleUtil.logInfo("onDisconnected:" + mac);
		if (manager.mBleCallback != null) {
			manager.mBleCallback.onDisconnected(mac);
		}
	}

	@Override
	public void onInited(String mac, boolean isSucc) {
		BleUtil.logInfo("onInited:" + mac + ", " + isSucc + ", " + System.currentTimeMillis());
		if (manager.mBleCallback != null) {
			manager.mBleCallback.onInited(mac, isSucc);
		}
	}

	@Override
	public void onSendFinish(int code) {
		BleUtil.logInfo("onSendFinish:" + code + ", " + System.currentTimeMillis());
		if (manager.mBleCallback != null) {
			manager.mBleCallback.onSendFinish(code);
		}
	}
}
