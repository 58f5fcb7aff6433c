/*
 * Holds one decoded history entry and a reference to its acknowledgement.
 */
package cn.lorbevio.locker.ble.cmd.ack;

public class HistoryRecord {
	public int type;
	public short index;
	public int time;
	final HistoryAck history;
	
	public HistoryRecord(HistoryAck history) {
		this.history = history;
	}
}
