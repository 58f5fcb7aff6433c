/*
 * Wraps a fetch-key acknowledgement whose payload must be exactly 16 bytes; getKey returns that
 * key only while the status is the success code.
 */
package cn.lorbevio.locker.ble.cmd.ack;

import cn.lorbevio.locker.ble.cmd.BleCmdAck;

public class KeyAck extends BleCmdAck {
	
	public static final int STATUS_ERROR = 0x8002;
	
	private byte[] key;
	
	public KeyAck(BleCmdAck ack) throws CmdAckException {
		super(ack);
		byte[] extra = ack.getExtra();
		if(ack.getCmdType() != ACK_FETCH_KEY || extra == null || extra.length != 16) throw new CmdAckException();
		this.key = extra;
	}
	
	public byte[] getKey() {
		if (status == ACK_STATUS_SUCC) return key;
		return null;
	}
}
