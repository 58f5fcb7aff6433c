/*
 * InnerBleCallback is an empty BleCallback that silently ignores every event.
 */
package cn.lorbevio.locker.ble;

import cn.lorbevio.locker.ble.callback.BleCallback;

class InnerBleCallback extends BleCallback {
	final BleManager2 manager;
	InnerBleCallback(BleManager2 manager){
		super();
		this.manager = manager;
	}
}
