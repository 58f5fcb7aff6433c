/*
 * LockScanCallback looks for one lock during a scan: when an advert's lock number matches the
 * target, ignoring case, it fills the target BleDevice with the Bluetooth device and RSSI and
 * releases the waiter. Repeated adverts from the same lock repeat this.
 */
package cn.lorbevio.locker.ble;

import android.bluetooth.BluetoothDevice;

import cn.lorbevio.locker.ble.callback.BleScanCallback;

class LockScanCallback implements BleScanCallback{
	final BleManager manager;
	final BleDevice device;
	final BleResultWaiter waiter;
	LockScanCallback(BleManager manager, BleDevice device, BleResultWaiter waiter){
		super();
		this.manager = manager;
		this.device = device;
		this.waiter = waiter;
	}
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, BleDevice bleDevice) {
		String lockNo = bleDevice.getLockNo();
		if (this.device.getLockNo().equalsIgnoreCase(lockNo)) {
			this.device.init(device, rssi, lockNo);
			this.waiter.finish(true);
			BleUtil.logInfo("找到门锁！" + this.device.getLockNo());
		}	
	}

}
