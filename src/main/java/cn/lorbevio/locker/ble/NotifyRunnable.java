/*
 * NotifyRunnable turns notifications on or off for a characteristic on a background thread, since
 * it blocks on the manager's connectWaiter. It enables them locally, then writes the client
 * configuration descriptor and waits for GattCallback.onDescriptorWrite to confirm. The outcome
 * goes to onInited, which ends connection setup.
 */
package cn.lorbevio.locker.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

class NotifyRunnable implements Runnable {
	final BluetoothGatt gatt;
	final BluetoothGattCharacteristic characteristic;
	final boolean enable;
	final BleManager2 manager;
	NotifyRunnable(BleManager2 manager, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable){
		this.manager = manager;
		this.gatt = gatt;
		this.characteristic = characteristic;
		this.enable = enable;
	}
	@Override
	public void run() {
		String mac = null;
		boolean result = false;
		// With no handle or characteristic, mac stays null and false is reported.
		if (gatt != null && characteristic != null) {
			mac = gatt.getDevice().getAddress();
			result = gatt.setCharacteristicNotification(characteristic, enable);
			BleUtil.logInfo("setCharacteristicNotification:" + result);
			if (result) {
				BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(GattUuids.CLIENT_CONFIG_UUID);
				byte[] valueBytes = enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
				int retryCount = 0;
				// Up to three attempts. A rejected write, a timeout or an error waits 200 ms
				// before the next try, but not after the third; a missing descriptor fails at
				// once.
				do {
					if (clientConfig == null) {
						result = false;
						break;
					}
					clientConfig.setValue(valueBytes);
					// Cleared before each write so an earlier confirmation is not taken for this
					// one.
					manager.connectWaiter.reset();
					result = gatt.writeDescriptor(clientConfig);
					BleUtil.logInfo("writeDescriptor:" + result + ", " + System.currentTimeMillis());
					if (result) {
						int ret = manager.connectWaiter.waitForResult(BleManager2.WAIT_TIMEOUT_MS);
						// Any result other than GATT_SUCCESS, timeout or failure, leads to a
						// retry.
						if (ret == BluetoothGatt.GATT_SUCCESS) {
							BleUtil.logInfo("设置广播模式成功。");
							try {
								// Success is followed by a 400 ms pause before onInited is
								// reported.
								Thread.sleep(400);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							break;
						} else {
							BleUtil.logInfo("设置广播模式超时！");
							result = false;
						}
					}
					if ((++retryCount) < 3) {
						BleUtil.logInfo("设置广播模式：retry.");
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} while (retryCount < 3);
			}
		}
		// No result is reported once close has cleared the link, for example after a disconnect
		// during setup.
		if (manager.gatt != null) {
			manager.callback.onInited(mac, result);
		}
	
	}
}
