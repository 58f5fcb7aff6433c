/*
 * Checked exception thrown when a lock acknowledgement payload fails validation.
 */
package cn.lorbevio.locker.ble.cmd.ack;

public class CmdAckException extends Exception {
	
	public CmdAckException() {
		super();
	}
	
	public CmdAckException(String message) {
		super(message);
	}
}
