/*
 * Describes one violation order row with every field held as a String, numeric ones included.
 * PayMap extends it unchanged, so the order returned when one is created has exactly this shape.
 */
package com.tw.welrolor;

/**
 * One violation order. payStatus ("1".."5") and totalFee (cents) are numeric text.
 */
public class IllegalOrderListPeccancyOrderListMap {

	private String cftTransId;
	private String vehicle;
	/**
	 * Compare it as text or parse it; Integer.parseInt throws NumberFormatException on null or
	 * non-digit text, so guard before parsing.
	 */
	private String payStatus;
	private String datetime;
	/**
	 * Fen text, so "12050" parses to 12050 and divides by 100 to 120.50 yuan; integer division
	 * would drop the .50.
	 */
	private String totalFee;
	private String violationId;

	public String getCftTransId() { return cftTransId; }
	public void setCftTransId(String cftTransId) { this.cftTransId = cftTransId; }
	public String getVehicle() { return vehicle; }
	public void setVehicle(String vehicle) { this.vehicle = vehicle; }
	public String getPayStatus() { return payStatus; }
	public void setPayStatus(String payStatus) { this.payStatus = payStatus; }
	public String getDatetime() { return datetime; }
	public void setDatetime(String datetime) { this.datetime = datetime; }
	public String getTotalFee() { return totalFee; }
	public void setTotalFee(String totalFee) { this.totalFee = totalFee; }
	public String getViolationId() { return violationId; }
	public void setViolationId(String violationId) { this.violationId = violationId; }
}
