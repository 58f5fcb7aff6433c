/*
 * ReceiveRunnable delivers whatever is left in BleManager's receive buffer as one package, even if
 * incomplete, and then empties the buffer.
 */
package cn.lorbevio.locker.ble;

class ReceiveRunnable implements Runnable {
	final BleManager manager;
	ReceiveRunnable(BleManager manager){
		super();
		this.manager = manager;
	}
	@Override
	public void run() {

		BleUtil.logInfo("Receive a package!");
		if (manager.mBleCallback != null && manager.mReceivedData != null) {
			manager.mBleCallback.onDataReceived(manager.mBleDevice.getMac(), manager.mReceivedData);
		}
		manager.mReceivedData = null;
	}
}
