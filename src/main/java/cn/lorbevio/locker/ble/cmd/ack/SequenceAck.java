/*
 * Decodes an update-execution acknowledgement that carries a little-endian 16-bit sequence number.
 * It also maps its own success status to the shared success code.
 */
package cn.lorbevio.locker.ble.cmd.ack;

import cn.lorbevio.locker.ble.cmd.BleCmdAck;

public class SequenceAck extends BleCmdAck {
	
	public static final int STATUS_SUCCESS = 90;
	public static final int STATUS_FAILED = 160;
	
	
	private short seq = -1;

	public SequenceAck(BleCmdAck ack) throws CmdAckException {
		super(ack);
		byte[] extra = ack.getExtra();
		if(ack.getCmdType() != ACK_EXEC_UDPATE || extra == null || extra.length < 2) throw new CmdAckException();
		seq = (short) ((extra[0] & 0xff) + ((extra[1] << 8) & 0xff00));
	}
	
	public short getSeq() {
		return seq;
	}
	
	@Override
	public int getStatus() {
		// Status 90 reports as ACK_STATUS_SUCC; any other value, including 160, passes through
		// unchanged, and toString prints the raw value.
		return status == STATUS_SUCCESS ? ACK_STATUS_SUCC : status;
	}
	
	@Override
	public String toString() {
		return " status: 0x" + Integer.toHexString(status) + ", seq=" + getSeq();
	}
}
