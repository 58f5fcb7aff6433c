/*
 * Handles lock data during an unlock. It parses each packet with BleCmd.parseAck and finishes the
 * waiter only for an UnlockAck, true when its mapped status is success. Other acknowledgements are
 * ignored, so the wait runs until its limit.
 */
package cn.lorbevio.locker.internal;

import cn.lorbevio.locker.ble.BleResultWaiter;
import cn.lorbevio.locker.ble.callback.BleCallback;
import cn.lorbevio.locker.ble.cmd.BleCmd;
import cn.lorbevio.locker.ble.cmd.BleCmdAck;
import cn.lorbevio.locker.ble.cmd.ack.UnlockAck;

class UnlockCallback extends BleCallback {

	final LockClient lockClient;
	final BleResultWaiter waiter;

	UnlockCallback(final LockClient lockClient, final BleResultWaiter waiter) {
		this.lockClient = lockClient;
		this.waiter = waiter;
	}


	@Override
	public void onDataReceived(String address, byte[] data) {
		BleCmdAck ack = BleCmd.parseAck(data);

		if (ack instanceof UnlockAck) {
			waiter.finish(ack.getStatus() == BleCmdAck.ACK_STATUS_SUCC);
		}
	}

}
