/*
 * Holds one recharge order as plain properties: order id, mobile number, amount, pay amount,
 * state, date-time text and denomination id.
 */
package com.tw.welrolor;

/**
 * One recharge order: amount is in cents, payAmount in yuan as text, state 1..5.
 */
public class queryRecharge_x_lsit_x {

	private String orderID;
	private String mobile;
	/**
	 * This is whole cents in an int, so 5000 means 50.00 yuan; divide by 100 for display rather
	 * than treating the value as yuan.
	 */
	private int amount;
	/**
	 * This is text, so it has to be parsed before any arithmetic with amount.
	 */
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
