/*
 * Decodes a five-byte payload into a state byte and a timestamp; a wrong command type or length
 * leaves both at zero.
 */
package cn.lorbevio.locker.ble.cmd.ack;

import cn.lorbevio.locker.ble.cmd.BleCmdAck;

public class TimeInfoAck extends BleCmdAck {
	
	private int state;
	private long timestamp;
	
	public TimeInfoAck(BleCmdAck ack) {
		super(ack);
		byte[] extra = ack.getExtra();
		if(ack.getCmdType() != ACK_GET_LOCKER_POWER) return;
		if(extra == null || extra.length != 5) return;
		
		state = extra[0];
		// Four little-endian bytes of seconds, scaled to milliseconds.
		timestamp = ((extra[1] & 0xff) + ((extra[2] & 0xff) << 8) + ((extra[3] & 0xff) << 16) + ((long) (extra[4] & 0xff) << 24)) * 1000;
	}
	
	public int getState() {
		return state;
	}
}
