/*
 * Unlock acknowledgement that reports status 0x8006 as ACK_STATUS_SUCC, so UnlockCallback counts
 * it as success.
 */
package cn.lorbevio.locker.ble.cmd.ack;

import cn.lorbevio.locker.ble.cmd.BleCmdAck;

public class UnlockAck extends BleCmdAck {
	
	// 开锁成功的特殊状态值
	private static final int STATUS_DONE = 0x8006;
	
	public UnlockAck(BleCmdAck ack) {
		super(ack);
	}

	@Override
	public int getStatus() {
		if(status == STATUS_DONE) return ACK_STATUS_SUCC;
		return super.getStatus();
	}
}
