/*
 * SendRunnable runs the blocking BleManager2.sendData on its own thread and reports its status
 * (STATUS_OK, STATUS_ERROR or STATUS_TIMEOUT) through onSendFinish.
 */
package cn.lorbevio.locker.ble;

class SendRunnable implements Runnable {
	final BleManager2 manager;
	final byte[] data;
	SendRunnable(BleManager2 manager, byte[] data){
		this.manager = manager;
		this.data = data;
	}
	@Override
	public void run() {
		BleUtil.logInfo("Send:" + BleUtil.bytesToHex(this.data));
		int status = manager.sendData(this.data);
		BleUtil.logInfo("Send succ:" + status);
		if (manager.callback != null)
			manager.callback.onSendFinish(status);
	}

}
