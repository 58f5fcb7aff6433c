/*
 * GattCallback turns the Android GATT callbacks into manager state and BleCallback events. On
 * connect it starts service discovery, which finds the lock's service and characteristics and
 * hands notification setup to NotifyRunnable. The write and descriptor results release the
 * manager's waiters, and a disconnect reports the event, clears the link with close and broadcasts
 * BC_DEVICE_DISCONNECT. Notified values go straight to manager.callback.
 */
package cn.lorbevio.locker.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

class GattCallback extends BluetoothGattCallback {
	final BleManager2 manager;
	GattCallback(BleManager2 manager){
		super();
		this.manager = manager;
	}
	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		String mac = gatt.getDevice().getAddress();
		byte[] datas = characteristic.getValue();
		BleUtil.logInfo("收到数据:" + mac + ", " + datas.length);
		BleUtil.logInfo("收到数据:" + BleUtil.bytesToHex(datas));
		manager.callback.onDataReceived(mac, datas);
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		BleUtil.logInfo("发送数据:" + status + ", " + characteristic.getUuid());
		if (characteristic.getUuid().equals(GattUuids.WRITE_UUID)) {
			// Wakes sendData. A write confirmation for any other characteristic is counted as a
			// failure.
			manager.sendWaiter.finish(status == BluetoothGatt.GATT_SUCCESS);
		} else {
			manager.sendWaiter.finish(false);
		}
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		String mac = gatt.getDevice().getAddress();
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			BleUtil.logInfo("回调：" + mac + " 连接成功！");
			manager.callback.onConnected(mac);
			gatt.discoverServices();
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			BleUtil.logInfo(mac + " 断开连接！");
			manager.callback.onDisconnected(mac);
			// close runs before the broadcast, so receivers already see a cleared link.
			manager.close();
			manager.sendBroadcast(BleConstants.BC_DEVICE_DISCONNECT, new BleDevice(gatt.getDevice(), 0, null), true);
		}
		// Any final state, connected or disconnected, ends the connecting phase; only
		// STATE_CONNECTING keeps it.
		if (newState != BluetoothProfile.STATE_CONNECTING) {
			manager.connecting = false;
		}

	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		BleUtil.logInfo("初始化成功：" + status);
		// NotifyRunnable is blocked waiting for this result.
		manager.connectWaiter.finish(status == BluetoothGatt.GATT_SUCCESS);
	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		String mac = gatt.getDevice().getAddress();
		if (status == BluetoothGatt.GATT_SUCCESS) {
			BleUtil.logInfo(" 获取service成功！");
			// Reads from manager.gatt, not the gatt argument, so it expects the handle stored by
			// ConnectThread.
			manager.gattService = manager.gatt.getService(GattUuids.SERVICE_UUID);
			manager.writeCharacteristic = manager.gattService.getCharacteristic(GattUuids.WRITE_UUID);
			manager.notifyCharacteristic = manager.gattService.getCharacteristic(GattUuids.NOTIFY_UUID);
			manager.notifyCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			manager.setNotification(manager.gatt, manager.notifyCharacteristic, true);
		} else {
			BleUtil.logInfo(" 获取service失败！" + status);
			manager.callback.onInited(mac, false);
		}

	}
}
