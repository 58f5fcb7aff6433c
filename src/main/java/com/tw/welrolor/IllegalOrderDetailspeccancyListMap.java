/*
 * Holds one record of nineteen public String fields, each with a getter and setter, among them
 * several fees, a deal flag and message, times, a location and detail, police address and contact,
 * and wsh and wzdm. Every value is a String, the numeric ones included, so no arithmetic or format
 * check happens here. Unset fields are null.
 */
package com.tw.welrolor;

public class IllegalOrderDetailspeccancyListMap {

	/**
	 * Fees are text, so a caller that sums them must parse each one and handle null or non-numeric
	 * values.
	 */
	public String dealFee;
	public String dealFlag;
	public String dealMsg;
	/**
	 * dealTime and violationTime are plain strings, stored and returned without parsing.
	 */
	public String dealTime;
	public String fineFee;
	/**
	 * id and violationId are separate strings, and neither is derived from the other.
	 */
	public String id;
	public String lateFee;
	public String liveBill;
	public String otherWay;
	public String policeAddress;
	public String policeContact;
	public String referFee;
	/**
	 * Set separately from dealFee, fineFee, lateFee and referFee, so nothing here keeps it equal
	 * to their sum.
	 */
	public String totalFee;
	public String viloationDetail;
	public String viloationLocation;
	public String violationId;
	public String violationTime;
	public String wsh;
	public String wzdm;
	public String getDealFee() {
		return dealFee;
	}
	public void setDealFee(String dealFee) {
		this.dealFee = dealFee;
	}
	public String getDealFlag() {
		return dealFlag;
	}
	public void setDealFlag(String dealFlag) {
		this.dealFlag = dealFlag;
	}
	public String getDealMsg() {
		return dealMsg;
	}
	public void setDealMsg(String dealMsg) {
		this.dealMsg = dealMsg;
	}
	public String getDealTime() {
		return dealTime;
	}
	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}
	public String getFineFee() {
		return fineFee;
	}
	public void setFineFee(String fineFee) {
		this.fineFee = fineFee;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLateFee() {
		return lateFee;
	}
	public void setLateFee(String lateFee) {
		this.lateFee = lateFee;
	}
	public String getLiveBill() {
		return liveBill;
	}
	public void setLiveBill(String liveBill) {
		this.liveBill = liveBill;
	}
	public String getOtherWay() {
		return otherWay;
	}
	public void setOtherWay(String otherWay) {
		this.otherWay = otherWay;
	}
	public String getPoliceAddress() {
		return policeAddress;
	}
	public void setPoliceAddress(String policeAddress) {
		this.policeAddress = policeAddress;
	}
	public String getPoliceContact() {
		return policeContact;
	}
	public void setPoliceContact(String policeContact) {
		this.policeContact = policeContact;
	}
	public String getReferFee() {
		return referFee;
	}
	public void setReferFee(String referFee) {
		this.referFee = referFee;
	}
	public String getTotalFee() {
		return totalFee;
	}
	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
	public String getViloationDetail() {
		return viloationDetail;
	}
	public void setViloationDetail(String viloationDetail) {
		this.viloationDetail = viloationDetail;
	}
	public String getViloationLocation() {
		return viloationLocation;
	}
	public void setViloationLocation(String viloationLocation) {
		this.viloationLocation = viloationLocation;
	}
	public String getViolationId() {
		return violationId;
	}
	public void setViolationId(String violationId) {
		this.violationId = violationId;
	}
	public String getViolationTime() {
		return violationTime;
	}
	public void setViolationTime(String violationTime) {
		this.violationTime = violationTime;
	}
	public String getWsh() {
		return wsh;
	}
	public void setWsh(String wsh) {
		this.wsh = wsh;
	}
	public String getWzdm() {
		return wzdm;
	}
	public void setWzdm(String wzdm) {
		this.wzdm = wzdm;
	}
	
	
	
}
