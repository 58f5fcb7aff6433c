/*
 * Marks a set-time acknowledgement; TimeSyncCallback tests for this type.
 */
package cn.lorbevio.locker.ble.cmd.ack;

import cn.lorbevio.locker.ble.cmd.BleCmdAck;

public class SetTimeAck extends BleCmdAck {
	
	public SetTimeAck(BleCmdAck ack) {
		super(ack);
	}
}
