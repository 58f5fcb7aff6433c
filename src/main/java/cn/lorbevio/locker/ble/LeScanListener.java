/*
 * LeScanListener receives raw scan results, parses each advert with the manager's BleParser, and
 * passes on only adverts whose parsed lock number passes BleUtil.isValidIp, wrapped with its
 * version and type fields.
 */
package cn.lorbevio.locker.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanListener implements BluetoothAdapter.LeScanCallback {
	final BleManager2 manager;
	LeScanListener(BleManager2 manager){
		super();
		this.manager = manager;
	}
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		LockerInfo lockerInfo =  manager.parser.parse(device, rssi, scanRecord);
		String lockNo = lockerInfo.address;
		// Adverts that fail this check are dropped without a callback.
		if (BleUtil.isValidIp(lockNo)) {
			BleUtil.logDevice(device);
			BleUtil.logInfo("onLeScan:" + device.getAddress() + " " + rssi + " " + lockNo);
			BleDevice bleDevice = new BleDevice(device, rssi, lockNo);
			bleDevice.setHwVersion(lockerInfo.hwVersion);
			bleDevice.setSwVersion(lockerInfo.softVersion);
			bleDevice.setLockerType(lockerInfo.lockerType);
			// Re-read for each result because stopScan sets it to null.
			if (manager.scanCallback != null) {
				manager.scanCallback.onLeScan(device, rssi, bleDevice);
			}
		}
	}
}
