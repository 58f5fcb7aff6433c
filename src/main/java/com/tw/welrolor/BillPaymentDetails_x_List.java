package com.tw.welrolor;

/**
 * The recharge order under RechargeOrderVO; same fields as a recharge list row.
 */
public class BillPaymentDetails_x_List {

	private String orderID;
	private String mobile;
	private int amount;
	private String payAmount;
	private int state;
	private String dateTime;
	private int denominationId;

	public String getOrderID() { return orderID; }
	public void setOrderID(String orderID) { this.orderID = orderID; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public String getPayAmount() { return payAmount; }
	public void setPayAmount(String payAmount) { this.payAmount = payAmount; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public String getDateTime() { return dateTime; }
	public void setDateTime(String dateTime) { this.dateTime = dateTime; }
	public int getDenominationId() { return denominationId; }
	public void setDenominationId(int denominationId) { this.denominationId = denominationId; }
}
