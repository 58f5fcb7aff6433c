/*
 * Decodes an open-door history acknowledgement. The constructor checks the command type and that
 * the payload holds a count byte plus seven bytes per record. getRecords builds HistoryRecord
 * objects on its first call and caches the list.
 */
package cn.lorbevio.locker.ble.cmd.ack;

import cn.lorbevio.locker.ble.cmd.BleCmdAck;

import java.util.ArrayList;

public class HistoryAck extends BleCmdAck {
	
	private int count = 0;
	private ArrayList records = null;
	
	public HistoryAck(BleCmdAck ack) throws CmdAckException {
		super(ack);
		byte[] extra = ack.getExtra();
		if(ack.getCmdType() != ACK_HISTORY || extra == null || extra.length < 1) throw new CmdAckException();
		count = extra[0];
		// Example: a count of 2 needs at least 1 + 14 = 15 bytes.
		if(extra.length < 1 + 7 * count) throw new CmdAckException("获取开门历史错误");
	}
	
	public int getCount() {
		return count;
	}
	
	public ArrayList getRecords() {
		byte[] extra;
		// The records list stays null until the first call with a positive count, so a zero count
		// returns null.
		if (this.count > 0 && this.records == null) {
			extra = this.getExtra();
			this.records = new ArrayList();
			for (int i = 0; i < this.count; i++) {
				HistoryRecord record = new HistoryRecord(this);
				record.type = extra[1 + 7 * i];
				// Little-endian 16 bits: bytes 0x34, 0x12 give an index of 0x1234.
				record.index = (short) ((extra[2 + 7 * i] & 0xff) + ((extra[3 + 7 * i] << 8) & 0xffff));
				record.time = (extra[4 + 7 * i] & 0xff) + ((extra[5 + 7 * i] << 8) & 0xffff) + ((extra[6 + 7 * i] << 16) & 0xffffff) + (extra[7 + 7 * i] << 24);
				this.records.add(record);
			}
		}
		return this.records;
	}
}
