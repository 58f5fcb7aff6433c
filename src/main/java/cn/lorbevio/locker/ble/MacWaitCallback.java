/*
 * MacWaitCallback turns link events for one device into a result for a BleResultWaiter: connecting
 * gives true, disconnecting gives false, and init gives its own success flag. Events for other
 * MACs are ignored.
 */
package cn.lorbevio.locker.ble;

import cn.lorbevio.locker.ble.callback.BleCallback;

class MacWaitCallback extends BleCallback {
	final BleManager manager;
	final BleDevice device;
	final BleResultWaiter waiter;
	MacWaitCallback(BleManager manager, BleDevice device, BleResultWaiter waiter){
		super();
		this.manager = manager;
		this.device = device;
		this.waiter = waiter;
	}
	@Override
	public void onConnected(String mac) {
		if (mac.equalsIgnoreCase(device.getMac())) {
			waiter.finish(true);
		}	
	}

	@Override
	public void onDisconnected(String mac) {
		if (mac.equalsIgnoreCase(device.getMac())) {
			waiter.finish(false);
		}	
	}
	@Override
	public void onInited(String mac, boolean isSucc) {
		// Needs the null check because NotifyRunnable reports a null MAC when it had no handle or
		// characteristic.
		if (mac != null && mac.equalsIgnoreCase(device.getMac())) {
			waiter.finish(isSucc);
		}	
	}
}
