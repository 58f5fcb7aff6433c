/*
 * ConnectThread opens the GATT link off the caller's thread, holding the manager's connecting flag
 * for the whole call. connectGatt only starts the attempt; its outcome arrives in GattCallback. A
 * failure such as an unusable address is only logged, and the flag is cleared afterwards.
 */
package cn.lorbevio.locker.ble;

class ConnectThread extends Thread {
	final BleManager2 manager;
	final String address;
	ConnectThread(BleManager2 manager, String address){
		super();
		this.manager = manager;
		this.address = address;
	}
	@Override
	public void run() {
		manager.connecting = true;
		try {
			// Short pause before connecting.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			BleUtil.logInfo("开始连接："+ address + ", "+ manager.context);
			// autoConnect is false, so the stack makes one direct attempt rather than waiting in
			// the background.
			manager.gatt = manager.bluetoothAdapter.getRemoteDevice(address).connectGatt(manager.context, false, manager.gattCallback);
		} catch (Exception e) {
			BleUtil.logInfo("core 连接异常：" + e);
		}
		manager.connecting = false;
	}
}
