/*
 * Base for connection event listeners: every method has a default that only passes a message to
 * logInfo, so subclasses override just the events they handle. Because logInfo has an empty body,
 * the defaults have no visible effect, though onDataReceived still builds a hex string of the
 * data.
 */
package cn.lorbevio.locker.ble.callback;

import cn.lorbevio.locker.ble.BleUtil;

public abstract class BleCallback {

    public void onConnectFailed(String address) {
        BleUtil.logInfo("onConnectFailed:" + address);
    }

    public void onConnectTimeout(String address) {
        BleUtil.logInfo("onConnectTimeout:" + address);
    }

    public void onConnected(String address) {
        BleUtil.logInfo("onConnected:" + address);
    }

    public void onDataReceived(String address, byte[] data) {
        BleUtil.logInfo("Receive data from " + address);
        BleUtil.logInfo("--data is " + BleUtil.bytesToHex(data));
    }

    public void onDisconnected(String address) {
        BleUtil.logInfo("onDisconnected:" + address);
    }

    public void onInited(String address, boolean successfully) {
        BleUtil.logInfo("onInited:" + address + ", " + successfully);
    }

    public void onSendFinish(int status) {
        BleUtil.logInfo("onSendFinish:" + status);
    }
}
