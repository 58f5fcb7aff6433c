/*
 * Receives each scanned device together with its signal strength and a BleDevice.
 */
package cn.lorbevio.locker.ble.callback;

import android.bluetooth.BluetoothDevice;

import cn.lorbevio.locker.ble.BleDevice;

public interface BleScanCallback {
    void onLeScan(BluetoothDevice device, int rssi, BleDevice bleDev);
}
