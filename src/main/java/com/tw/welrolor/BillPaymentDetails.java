package com.tw.welrolor;

/**
 * Reply to creating a recharge order: the order under message.RechargeOrderVO.
 */
public class BillPaymentDetails {

	/**
	 * Only getters here, so code outside this class cannot change the fields; message is null by
	 * default.
	 */
	private boolean success;
	private String reason;
	private int overdue;
	private BillPaymentDetails_x message;

	public boolean getSuccess() { return success; }
	public String getReason() { return reason; }
	public int getOverdue() { return overdue; }
	public BillPaymentDetails_x getMessage() { return message; }
}
