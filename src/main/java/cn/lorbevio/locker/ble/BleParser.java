/*
 * Exposes one shared advertisement parser: getInstance returns the single BleParserImpl created
 * when the class loads, and its parse turns a scan record into LockerInfo.
 */
package cn.lorbevio.locker.ble;

import android.bluetooth.BluetoothDevice;

public abstract class BleParser {
    private static final String TAG = "BLE_Lock_test";
    private static BleParser INSTANCE = new BleParserImpl();

    public static BleParser getInstance() {
        return INSTANCE;
    }

    /**
     * parse ble advertisement data
     */
    public abstract LockerInfo parse(BluetoothDevice device, int rssi, byte[] scanRecord);
}
