/*
 * Wraps an acknowledgement with no further decoding of its payload.
 */
package cn.lorbevio.locker.ble.cmd.ack;

import cn.lorbevio.locker.ble.cmd.BleCmdAck;

public class PlainAck extends BleCmdAck {

	public PlainAck(BleCmdAck ack) {
		super(ack);
	}

}
